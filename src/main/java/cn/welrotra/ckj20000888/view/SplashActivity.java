/*
 * Shows the splash layout, resets two shared application flags, and after 1200 ms sends the user
 * to LoginActivity when Info holds no user id, or to ViewMyAppList otherwise. Either way the
 * splash finishes, so it is not left on the back stack.
 */
package cn.welrotra.ckj20000888.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;

/**
 * 启动页
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_splash_layout);
		HQCHApplication.isViewing=false;
		HQCHApplication.isDeployAlone = false;		
		new MyHandler().sendEmptyMessageDelayed(0, 1200);
	}

	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Info info = new Info(SplashActivity.this);
			// TextUtils.isEmpty is true for both null and "", so either one leads to the login
			// screen.
			if (TextUtils.isEmpty(info.getUserId())) {
				Intent intent = new Intent(SplashActivity.this,
						LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(SplashActivity.this,
						ViewMyAppList.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}

	}

}
