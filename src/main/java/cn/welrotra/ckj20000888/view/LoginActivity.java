/*
 * Collects a user name and password, checks that both are non-empty, then sends them with the
 * client flag as JSON through a WebServicePool request while a loading dialog is shown. When the
 * response has a retFlag of "1", it stores the returned user id, name and picture URL through
 * Info, opens ViewMyAppList and finishes. Any other flag, or a request error, only shows a toast.
 * The button click and the Enter key on the password field both go through attemptLogin.
 */
package cn.welrotra.ckj20000888.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.cyrenia.mcd.util.AreaTextUtil;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.vertify.network.request.NetWorkRequest;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {

	private EditText usernameInput;// 用户名
	private EditText passwordInput;// 密码
	private Button loginButton;// 登录按钮

	/**
	 * Counts Enter key callbacks on the password field and goes back to zero on every second one.
	 */
	private int pressCount = 0;// 回车按下次数

	/**
	 * 登录事件
	 */
	private View.OnClickListener loginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			attemptLogin();
		}
	};

	/**
	 * 密码框回车登录事件
	 * */
	private View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// The count ignores event.getAction(), so any two Enter callbacks trigger one attempt.
			// Enter events are always consumed by returning true, while other keys return false
			// and keep their default handling.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				pressCount++;
				// 避免按下和弹起两个事件造成的多次触发点击事件
				if (pressCount == 2) {
					pressCount = 0;
					attemptLogin();
				}
				return true;
			}
			return false;
		}
	};

	/**
	 * The user name is checked first, so when both fields are empty only the user-name toast
	 * appears.
	 */
	private void attemptLogin() {
		String username = usernameInput.getText().toString();
		String password = passwordInput.getText().toString();

		if (TextUtils.isEmpty(username)) {
			PublicUtil.makeEventToast(getApplicationContext(), R.string.请输入用户名);
		} else if (TextUtils.isEmpty(password)) {
			PublicUtil.makeEventToast(getApplicationContext(), R.string.请输入密码);
		} else {
			doLogin(username, password);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		loginButton = (Button) findViewById(R.id.testmain_btn);
		usernameInput = (EditText) findViewById(R.id.testmain_et_username);
		passwordInput = (EditText) findViewById(R.id.testmain_et_passowrd);

		ButtonColorFilter.setButtonFocusChanged(loginButton);
		loginButton.setOnClickListener(loginClickListener);

		passwordInput.setOnKeyListener(enterKeyListener);
	}

	/**
	 * 执行登录
	 */
	private void doLogin(String userid, String psd) {
		// These key names make up the JSON body built by PublicUtil.map2Json.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userName", userid);
		data.put("passWord", psd);
		data.put("appId", HQCHApplication.CLIENT_FLAG);

		WebServicePool webService = new WebServicePool(
				new NetWorkRequest.OnSuccessListener() {

					@Override
					public void onResponse(String jsonStr) {
						// The dialog is dismissed before parsing, so it closes whatever retFlag
						// comes back.
						loadDialog.dismiss();
						JsonParser jp = new JsonParser();
						JsonObject root = (JsonObject) jp.parse(jsonStr);
						String retFlag = root.get("retFlag").getAsString();
						if ("1".equals(retFlag)) {
							initToast(AreaTextUtil.getLoginTxt() +
									YYGYContants.getResourceTxt(R.string.成功), 0);
							//登录成功
							passwordInput.setText("");
							// userId, userName and userPicUrl are read only on success and are
							// saved to Info before leaving this screen.
							String id = root.get("userId").getAsString();
			    			String userName = root.get("userName").getAsString();
			    			String userPic = root.get("userPicUrl").getAsString();
			    			
			       			Info info = new Info(context);
			    			info.updateRealName(userName);
			    			info.updateUserId(id);
			    			info.updateUserPic(userPic);
			    			
			    			Intent intent = new Intent(context, ViewMyAppList.class);
			    			// The activity finishes after starting the list, so this screen is
			    			// removed from the back stack.
			    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    			startActivity(intent);
			    			finish();
			    			
						}else{
							initToast(YYGYContants.getResourceTxt(R.string.用户名或密码错误),0);
						}
		 
					}
				}, new NetWorkRequest.OnErrorListener() {
					@Override
					public void onErrorResponse(String errorMsg) {
						loadDialog.dismiss();
						initToast(AreaTextUtil.getLoginTxt()
								+ YYGYContants.getResourceTxt(R.string.失败), 0);
					}
				}, "json", PublicUtil.map2Json(data), "http://ws.cms.appserver.example",
				YYGYContants.DYN_SUBURL, "login");


		// The loading dialog is created once and reused by later attempts. It is shown before
		// doRequest so it stays up while the request runs.
		if (loadDialog == null)
			loadDialog = createLoadingDialog(YYGYContants.getResourceTxt(R.string.数据提交中));

		loadDialog.show();
		webService.doRequest(webService);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_login_layout);
		// Resets the same two shared application flags that SplashActivity resets.
		HQCHApplication.isViewing=false;
		HQCHApplication.isDeployAlone = false;
		initViews();
	}
 
}
