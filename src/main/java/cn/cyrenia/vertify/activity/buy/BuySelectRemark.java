/*
 * Collects a free-text remark. The title depends on the "operatetype" extra, and confirm returns
 * the trimmed text under "remark" with RESULT_OK. The back button finishes without setting a
 * result, so the caller gets RESULT_CANCELED.
 */
package cn.cyrenia.vertify.activity.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.welrotra.ckj20000888.R;

/**
 * 填写备注（operatetype 3 为取消原因），确认后把 remark 返回给调用方
 */
public class BuySelectRemark extends Activity {

    /**
     * The only operatetype value checked; any other value, including the default 0, shows the
     * remark title.
     */
    public static final int TYPE_CANCEL_REASON = 3;

    public EditText remarkEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_select_remark);
        int operateType = getIntent().getIntExtra("operatetype", 0);
        ((TextView) findViewById(R.id.tv_title)).setText(operateType == TYPE_CANCEL_REASON ? R.string.取消原因 : R.string.备注信息);
        // The shared title layout's right button has no use on this page.
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        remarkEdit = (EditText) findViewById(R.id.buy_select_remark_et_remark);
        findViewById(R.id.buy_select_remark_btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The text is trimmed, so blank input returns an empty string rather than null.
                data.putExtra("remark", remarkEdit.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
