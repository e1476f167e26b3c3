/*
 * Shows a merchant id with a collect check box and reports the latest collect state, with the
 * groupId, back to the opening screen as the activity result.
 */
package cn.cyrenia.vertify.activity.free.dyn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.welrotra.ckj20000888.R;

/**
 * 平台的商家主页（不在本代码里）：显示商家 groupId，可收藏或取消收藏，
 * 收藏状态（groupId、isCollection）返回给打开它的页面
 */
public class NewShopAct extends Activity {

    public String groupId;
    public CheckBox collectBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_shop);
        groupId = getIntent().getStringExtra("groupId");
        ((TextView) findViewById(R.id.tv_title)).setText(getClass().getSimpleName());
        ((TextView) findViewById(R.id.new_shop_tv_id)).setText(groupId);
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        collectBox = (CheckBox) findViewById(R.id.new_shop_cb_collect);
        // Each toggle replaces the pending result, so only the last state is delivered when the
        // screen finishes. If the box is never toggled, no result is set and the caller gets the
        // default cancelled result.
        collectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Intent data = new Intent();
                data.putExtra("groupId", groupId);
                data.putExtra("isCollection", isChecked);
                setResult(RESULT_OK, data);
            }
        });
    }
}
