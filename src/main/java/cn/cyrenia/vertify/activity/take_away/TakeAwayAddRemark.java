/*
 * Edits an order remark: the text passed in as remark is shown for editing, and the confirm button
 * returns the trimmed text with result code 1.
 */
package cn.cyrenia.vertify.activity.take_away;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.welrotra.ckj20000888.R;

/**
 * 外卖订单备注：显示已填的 remark，确认后以结果码 1 返回 remark
 */
public class TakeAwayAddRemark extends Activity {

    public EditText remarkEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_select_remark);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.备注信息);
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        // Back finishes without setting a result, so the caller gets the default cancelled result
        // rather than code 1.
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        remarkEdit = (EditText) findViewById(R.id.buy_select_remark_et_remark);
        remarkEdit.setText(getIntent().getStringExtra("remark"));
        findViewById(R.id.buy_select_remark_btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Trimming means a remark of only spaces comes back as an empty string, and an
                // untouched field returns whatever was passed in, trimmed.
                data.putExtra("remark", remarkEdit.getText().toString().trim());
                setResult(1, data);
                finish();
            }
        });
    }
}
