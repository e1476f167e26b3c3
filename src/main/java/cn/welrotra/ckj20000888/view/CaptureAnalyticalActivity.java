/*
 * Shows what a scanned code contained and offers a matching next step. onCreate binds the views,
 * with every action button hidden, before initData. initData draws the content as a QR image and
 * then sorts it. A page or template JSON URL opens the preview screen at once. App links go
 * through the appDetail web-service call, which on success fills appVo and shows the download and
 * preview buttons. Other URLs get an open-in-browser button, and non-URL text is only displayed.
 * onClick turns each button into an intent, and most of these paths finish this screen.
 */
package cn.welrotra.ckj20000888.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.mcd.db.CaptureHistoryManager;
import cn.cyrenia.mcd.util.ButtonColorFilter;
import cn.cyrenia.mcd.vo.model.AppListResult;
import cn.cyrenia.mcd.vo.model.AppResult;
import cn.cyrenia.mcd.widget.RemoteImageView;
import cn.cyrenia.vertify.network.request.NetWorkRequest;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.google.zxing.WriterException;
import com.google.zxing.encoding.EncodingHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 二维码扫描分析页面类
 * 
 */
public class CaptureAnalyticalActivity extends BaseActivity implements
		View.OnClickListener {

	public String contentStr;
	public RemoteImageView qrImageView;
	public TextView contentTextView, noteTextView;
	public Button downButton, previewButton, webUrlButton, viewTemplateButton;
	public Bitmap qrBitmap;
	public AppListResult.AppVo appVo;
	public CaptureHistoryManager historyManager;

	public static final int TEMPLATE = 4;// 模板类型
	public static final int TYPE_APP = 5;// 应用类型
	public static final int TYPE_HTTPADDRESS = 6;// 网址类型
	public static final int TYPE_DEFAULT = 7;// 其他类型

	public final void initData() {
		historyManager = new CaptureHistoryManager(this);
		Intent intent = getIntent();
		contentStr = intent.getStringExtra("contentStr");
		// Null or empty content skips drawing the QR image. A WriterException just leaves the
		// image view unset.
		if (!TextUtils.isEmpty(contentStr)) {
			// 生成内容的二维码图片
			try {
				qrBitmap = EncodingHandler.createQRCode(contentStr, 200);
				qrImageView.setImageBitmap(qrBitmap);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}

		if (URLUtil.isNetworkUrl(contentStr)) {
			// 网址类型
			if (contentStr.contains("getTemplateJson")
					|| contentStr.contains("getMobilePageJson")) {
				// 模板类型
				Map<String, String> paraMap = parseUrlParams(contentStr);
				String name = paraMap.get("pageName");
				if (name != null) {
					try {
						name = URLDecoder.decode(name, "utf-8");

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						name = contentStr;
					}
				} else {
					name = contentStr;
				}
				contentTextView.setText(name);
				// openPreviewPage finishes this activity right after launching the preview, so the
				// history entry is written first.
				historyManager.addHistoryItemDetails(contentStr, "(页面)" + name);
				// 模板预览按钮
				viewTemplateButton.setVisibility(View.VISIBLE);
				// 打开模板预览页面
				openPreviewPage(contentStr);

			} else if (contentStr.contains("appstore.example/software_two.action")) {
				// Only the id query parameter is used, and it is taken from parseUrlParams without
				// decoding.
				Map<String, String> paraMap = parseUrlParams(contentStr);
				String appId = paraMap.get("id");
				if (!TextUtils.isEmpty(appId)) {
					try {
						loadAppDetail(appId);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				}

			} else if (contentStr.contains("/app/")) {
				// \D* skips any non-digits after "/app/" and then captures the first run of
				// digits. For example, ".../app/abc123/x" yields "123" and ".../app/x/45" yields
				// "45". With no digits, appId is empty and no request is made.
				Pattern p = Pattern.compile("/app/\\D*(\\d+)");
				Matcher m = p.matcher(contentStr);
				String appId = m.find() ? m.group(1) : "";

				if (!TextUtils.isEmpty(appId)) {
					try {
						loadAppDetail(appId);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

			} else {
				contentTextView.setText(contentStr);
				webUrlButton.setVisibility(View.VISIBLE);
			}

		} else {
			// 其他类型
			contentTextView.setText(contentStr);
		}
	}

	public final void initTitleBar() {
		Button backButton = (Button) findViewById(R.id.btn_left);
		backButton.setVisibility(View.GONE);
		Button rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setBackgroundResource(R.drawable.view_icon_close);
		// This activity handles the close button in onClick under btn_right, which calls finish.
		rightButton.setOnClickListener(this);
		ButtonColorFilter.setButtonFocusChanged(rightButton);
		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView
				.setText(YYGYContants.getResourceTxt(R.string.应用预览));
	}

	public final void initViews() {
		noteTextView = (TextView) findViewById(R.id.tv_note);
		contentTextView = (TextView) findViewById(R.id.tv_content);
		downButton = (Button) findViewById(R.id.bt_down);
		previewButton = (Button) findViewById(R.id.bt_preview);
		webUrlButton = (Button) findViewById(R.id.bt_weburl);
		viewTemplateButton = (Button) findViewById(R.id.bt_viewtemplate);
		previewButton.setVisibility(View.GONE);
		downButton.setVisibility(View.GONE);
		webUrlButton.setVisibility(View.GONE);
		viewTemplateButton.setVisibility(View.GONE);
		ButtonColorFilter.setButtonFocusChanged(previewButton);
		ButtonColorFilter.setButtonFocusChanged(downButton);
		ButtonColorFilter.setButtonFocusChanged(webUrlButton);
		ButtonColorFilter.setButtonFocusChanged(viewTemplateButton);
		previewButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		webUrlButton.setOnClickListener(this);
		viewTemplateButton.setOnClickListener(this);
		qrImageView = (RemoteImageView) findViewById(R.id.iv_qcode_image);
		// Copies whatever the content view currently shows, which after a successful app lookup is
		// the app name rather than the raw scan. It returns false, so the long click is not
		// consumed.
		contentTextView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				//复制到剪切板
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				clip.setText(contentTextView.getText()); // 复制
				
				Toast.makeText(context, YYGYContants.getResourceTxt(R.string.信息已复制到剪切板), Toast.LENGTH_SHORT).show();
				return false;
			}
		});
	}

	/**
	 * 加载app详细信息
	 */
	public final void loadAppDetail(final String appId) {
		HQCHApplication.CLIENT_FLAG = appId;
		HQCHApplication.CLIENT_FLAG_MOUDLE = appId;
		String jsonStr = "{\"appId\":\"" + appId + "\"}";
		WebServicePool pool = new WebServicePool(
				new NetWorkRequest.OnSuccessListener() {
					@Override
					public void onResponse(String response) {
						loadDialog.dismiss();
						AppResult result = JSONUtil.parserJson(
								response, AppResult.class);
						if (result != null && 1 == result.getRetFlag()
								&& result.getApp() != null) {
							appVo = result.getApp();
							appVo.setUpdateTime("2022-01-18 15:41:043");
							appVo.setId(appId);

							qrImageView.setImageUrl(appVo.getIconUrl());
							qrImageView.setImageUrl(appVo.getIconUrl());
							historyManager.addHistoryItemDetails(contentStr, "(应用)"
									+ appVo.getName());
							contentTextView.setText(appVo.getName());
							noteTextView
									.setText(YYGYContants.getResourceTxt(R.string.版本)
											+ appVo.getAppVersion()
											+ " 大小 "
											+ appVo.getAndroidSize()
											);
							downButton.setVisibility(View.VISIBLE);
							previewButton.setVisibility(View.VISIBLE);
						} else {
							contentTextView.setText(contentStr);
						}

					}
				},  new NetWorkRequest.OnErrorListener() {
					@Override
					public void onErrorResponse(String error) {
						loadDialog.dismiss();
						contentTextView.setText(contentStr);

					}
				}, "json", jsonStr, "http://ws.cms.example",
				
				YYGYContants.UPDATA_SUBURL, "appDetail");

		// The dialog is created once and reused, and it is assigned and shown before the request
		// starts. Both callbacks dismiss it without a null check, so they rely on it already being
		// set.
		if (loadDialog == null)
			loadDialog = createLoadingDialog(YYGYContants.getResourceTxt(R.string.数据加载中));
		loadDialog.show();

		// 开始网络请求
		pool.doRequest(pool);

	}

	/**
	 * The download button opens the scanned URL itself in a browser, just as the web-URL button
	 * does. The preview button does nothing until a successful app lookup has set appVo.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			finish();
			break;
		case R.id.bt_down:
			openHttpURL(contentStr);
			break;
		case R.id.bt_preview:
			if (appVo != null)
				openPreviewApp(appVo);
			break;
		case R.id.bt_viewtemplate:// 模板预览
			openPreviewPage(contentStr);
			break;
		case R.id.bt_weburl:
			openHttpURL(contentStr);
			break;
		default:
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_capture_analytical_layout);
		initTitleBar();
		initViews();
		initData();
	}

	/**
	 * 打开模板预览页面
	 * 
	 */
	public void openPreviewPage(String uriStr) {
		Intent intent = new Intent(CaptureAnalyticalActivity.this,
				DownLoadAppActivity.class);
		intent.putExtra("urlStr", uriStr);// 传入二维码扫描的连接，一同传入
		intent.putExtra("type", 2);
		startActivity(intent);
		finish();
	}

	/**
	 * 打开浏览器连接
	 * 
	 * @param uriStr
	 */
	public void openHttpURL(String uriStr) {
		Uri uri = Uri.parse(uriStr);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
			finish();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转至应用预览页面
	 * 
	 * @param app
	 */
	public void openPreviewApp(AppListResult.AppVo app) {
		Intent intent = new Intent(CaptureAnalyticalActivity.this,
				DownLoadAppActivity.class);
		intent.putExtra("app", app);
		intent.putExtra("type", 1);
		startActivity(intent);
		finish();
	}

	/**
	 * 解析get参数，并返回
	 * 
	 * @param urlStr
	 * @return
	 */
	public final Map<String, String> parseUrlParams(String urlStr) {
		Map<String, String> paraMap = new HashMap<String, String>();
		int index = urlStr.indexOf('?');
		String str = null;
		if (index > -1) {// 说明有参数
			str = urlStr.substring(index + 1);
		}
		String[] strArr;
		if (str != null) {
			strArr = str.split("&");
			if (strArr != null) {
				for (String _s : strArr) {
					String[] _pair = _s.split("=");
					if (_pair.length == 2) {
						paraMap.put(_pair[0], _pair[1]);
					}
				}
			}
		}
		return paraMap;
	}
}
