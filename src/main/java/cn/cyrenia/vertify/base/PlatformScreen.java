/*
 * Base page that shows the runtime class's simple name in both the title bar and the body, hides
 * the right button and closes on the left one; for example, XChatAct displays "XChatAct".
 */
package cn.cyrenia.vertify.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.welrotra.ckj20000888.R;

/**
 * 平台上不在本代码里的页面：只显示页面名称
 */
public class PlatformScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_platform_screen);
        ((TextView) findViewById(R.id.tv_title)).setText(getClass().getSimpleName());
        ((TextView) findViewById(R.id.platform_screen_tv_name)).setText(getClass().getSimpleName());
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
