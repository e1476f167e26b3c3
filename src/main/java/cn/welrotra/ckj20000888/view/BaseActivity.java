/*
 * Provides shared behaviour for the app's activities. The two checkResult variants read a server
 * reply string: "-1" means the exchange itself failed, and otherwise a JSON field retFlag equal to
 * "1" means success. It also supplies toast helpers and a factory for a styled loading dialog, and
 * it dismisses loadDialog in onDestroy. Subclasses such as CaptureAnalyticalActivity assign
 * loadDialog themselves.
 */
package cn.welrotra.ckj20000888.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.welrotra.ckj20000888.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动基类
 * 
 */
public class BaseActivity extends AppBaseAct{
	
	/**
	 * msgID is a String here, so the String overload of initToast shows it as literal text. A
	 * missing retFlag or regMsg key, or text that is not JSON, makes getString throw, and that
	 * path also falls back to the msgID toast.
	 */
	@Override
	public boolean checkResult(String result,String msgID,String retMsg){
		// 服务器异常，与服务器通信失败
		if ("-1".equals(result)){
			initToast(msgID, Toast.LENGTH_SHORT);
		} else {
			try {
				JSONObject obj = new JSONObject(result);
				String retState = obj.getString("retFlag");
				String msg = obj.getString("regMsg");
				if ("1".equals(retState)){
					// 网络请求通信成功
					initToast(retMsg, Toast.LENGTH_SHORT);
					return true;
				} else {
					// 网络请求通信失败
					initToast(msg, Toast.LENGTH_LONG);
				}
			} catch (JSONException e) {
				initToast(msgID, Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}
		return false;
	}
	
	
	/**
	 * Applies the same "-1" and retFlag rule without showing any toast. A reply without retFlag,
	 * or one that is not JSON, counts as failure.
	 */
	public boolean checkResult(String resultStr) {
		boolean result = false;
		if ("-1".equals(resultStr)) {
			result = false;
		} else {
			try {
				JSONObject obj = new JSONObject(resultStr);
				String retState = obj.getString("retFlag");
				if ("1".equals(retState)) {
					result = true;
				} else {
					result = false;
				}
			} catch (JSONException e) {
				result = false;
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public void setTopMenuViewColor() {
	}

	@Override
	public void initToast(String msg, int time) {
		Toast.makeText(BaseActivity.this, msg, time).show();
	}
	
	@Override
	public void initToast(int msgID, int time) {
		Toast.makeText(BaseActivity.this, msgID, time).show();
	}

	/**
	 * Evaluated at construction, so it always refers to this activity instance.
	 */
	public Context context = BaseActivity.this;
	public Dialog loadDialog;
	
	public LoadDataProgress load;	
	
	/**
	 * 得到带图标的加载条
	 * @return
	 */
	public Dialog createLoadingDialog(String msg) {  
		  
		LayoutInflater inflater = LayoutInflater.from(context);  
		// Inflates with a null parent, so the XML root's layout params are dropped. The params
		// passed to setContentView below take their place.
		View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view  
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局  
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字  
		tipTextView.setText(msg);// 设置加载信息  
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog  
		  
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(  
		LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.FILL_PARENT));// 设置布局  
		  
		return loadingDialog;  
		  
		}

	/**
	 * A dialog still showing when the activity goes away would stay attached to a dead window, so
	 * it is dismissed before super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		if(loadDialog != null)
		loadDialog.dismiss();
		super.onDestroy();
	}
	
}
