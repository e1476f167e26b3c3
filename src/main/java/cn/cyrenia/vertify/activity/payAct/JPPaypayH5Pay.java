/*
 * Hosts an H5 payment page in a WebView and confirms the order's outcome with the server before
 * closing. onCreate reads the page url and a PayParamVo from the intent. Only when an order id is
 * present does it build the widgets, configure the WebView and load the page. The page reports
 * back through the JsBridge exposed as requestFromJs. A status of 00, or a tap on the close
 * button, triggers getPayResult, whose reply reaches PayResultHandler, which sets RESULT_OK only
 * when payStatus is 1 and finishes the activity on every outcome of message 1.
 */
package cn.cyrenia.vertify.activity.payAct;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.PayParamVo;
import cn.cyrenia.mcd.vo.pay.PaypalH5ResultVo;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * paypayh5支付
 */
public class JPPaypayH5Pay extends AppBaseAct implements View.OnClickListener {
	private String url;
	private WebView webView;
	private ProgressBar progressBar;
	private Button backButton;
	private TextView titleView;

	private RelativeLayout topMenuLayout;
	private LoadDataProgress loadDataProgress;
	private PayParamVo payParam;

	private Dialog loadingDialog;
	private Handler handler;//接口回调handler
	
	/**
	 * Method name handed to WebServicePool with each pay-status query.
	 */
	private String callbackMethod = "getPayResult";

	/**
	 * Sends the pay-status query for one order, with appId, orderId and businessType serialized to
	 * JSON. The reply goes to handler, so initWidget must have run first or handler is null.
	 */
	public void getPayResult(String qyeryOderId, int businessType){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", HQCHApplication.CLIENT_FLAG);
		params.put("orderId", qyeryOderId);
		params.put("businessType", businessType);
		WebServicePool ws = new WebServicePool(
				1, handler,
				"json",
				PublicUtil.map2Json(params),
				"http://ws.cms.example", YYGYContants.PAY,
				callbackMethod);
		ws.doRequest(ws);
	}
	
	//webView初始化
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {
		webView.requestFocus();
		webView.clearCache(true);//清理缓存
		// 取消竖直滚动条
		webView.setVerticalScrollBarEnabled(false);
		WebSettings webSetting = webView.getSettings();
		webSetting.setDefaultTextEncodingName("UTF-8");
		webSetting.setAllowFileAccess(true);
		// This cache mode is replaced below by LOAD_NO_CACHE, because the later call wins.
		webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSetting.setDomStorageEnabled(true);
		webSetting.setPluginState(WebSettings.PluginState.ON);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		
		// Passing null makes the WebView use its default user agent.
		webSetting.setUserAgentString(null);
		
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webSetting.setAppCacheEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);//设置渲染等级

		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);

		webSetting.setGeolocationEnabled(true);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setAcceptThirdPartyCookies(webView, true);

		// On SDK 19 and above, TEXT_AUTOSIZING replaces the NARROW_COLUMNS layout set above.
		if (YYGYContants.SDK >= 19) {
			webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		}

		// 设置打开新窗口事件处理，可以直接在本页中打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println(">>url>>"+url);
				if(url.startsWith("intent:")){
					url = url.replace("intent://payment?af_android_url=","");
					try {
						url = URLDecoder.decode(url, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			/**
			 * 载入进度改变而触发
			 */
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is reset and hidden and the loading dialog closed. Any lower
				// value shows the bar and opens the dialog once, guarded by isShowing.
				if (newProgress == 100) {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);

					loadingDialog.dismiss();
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);

					if(!loadingDialog.isShowing()){
						loadingDialog.show();
					}
				}
			}
		});

		// 添加与js交互的桥梁的Java对象
		webView.addJavascriptInterface(new JsBridge(this), "requestFromJs");
		// The bridge is registered before loadUrl so the page's script can reach it from the first
		// load.
		webView.loadUrl(url);
	}

	/**
	 * The handler and loading dialog are created before initWebView, because the progress callback
	 * dismisses loadingDialog and the query needs handler.
	 */
	private void initWidget() {
		handler = new PayResultHandler();
		loadingDialog = HQCHApplication.createLoadingDialog(this, R.string.数据加载);
		
		webView = (WebView)findViewById(R.id.kgpay_webView);
		
		topMenuLayout = (RelativeLayout) findViewById(R.id.kg_rel_topmenubg);
		
		backButton = (Button) findViewById(R.id.kg_btn_back);
		titleView = (TextView) findViewById(R.id.kg_tv_title);

		 loadDataProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
		
		 progressBar = (ProgressBar) findViewById(R.id.kg_progress);
		 
		FunctionPublic.setBackgroundColor(
				HQCHApplication.PERSIONCENTER_TOP_COLOR, progressBar);
		
		backButton.setOnClickListener(this);

		initWebView();
		setTopMenuViewColor();
	}

	@SuppressLint("HandlerLeak")
	private class PayResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			// soresult holds the server's JSON reply. It is read before the switch, so it is null
			// for messages that carry no such key.
			String soResult = msg.getData().getString("soresult");
			switch (msg.what) {

				case 1:
					if(loadingDialog!=null){
						loadingDialog.dismiss();
					}
					// checkResult is given the query-failure text. When it returns false, the
					// activity finishes without setting a result.
					if (checkResult(soResult, YYGYContants.getResourceTxt(R.string.查询失败))) {
						String payStatus = JsonParserDyn.parseJsonByNodeName(soResult, "payStatus");
						// Only payStatus 1 counts as paid. Any other value, including a missing
						// node, closes the activity without RESULT_OK.
						if("1".equals(payStatus)){
							Toast.makeText(mContext, YYGYContants.getResourceTxt(R.string.支付成功), Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						}else{
							//支付失败

							finish();
						}


					}else {
						//支付失败
						finish();
					}
					break;
					default:
						break;
					}
					
		};

	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kgpay);
		url = getIntent().getStringExtra("url");

		// The bundle under bund must carry a PayParamVo with a non-empty order id. Otherwise a
		// toast is shown and the activity finishes before any view is bound.
		Bundle bundle = this.getIntent().getBundleExtra("bund");
		this.payParam = (PayParamVo)bundle.getSerializable("payParamVo");
		if (this.payParam == null || StringUtil.isNull(this.payParam.getOrderId())) {
			this.initToast(YYGYContants.getResourceTxt(R.string.支付参数错误));
			finish();
		} else {
			initWidget();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// webView stays null when onCreate finished early, hence the check.
		if (webView != null) {
			webView.clearCache(true);
			webView.destroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first. The default key handling runs only when there
		// is no history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setTopMenuViewColor() {
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
		FunctionPublic.setTextColorFromRootView(topMenuLayout);
		
		FunctionPublic.setButtonBg(mContext, backButton,
				R.drawable.icon_close_white,
				R.drawable.black_btn_close);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The close button does not leave directly. It shows the loading dialog and queries the
		// order status, and the handler then sets the result and finishes.
		if (id == R.id.kg_btn_back) {//返回
			loadingDialog.show();
			getPayResult(payParam.getOrderId(),payParam.getBusinessType());
		}
	}


	private  class JsBridge {

		JsBridge(Context context) {
		}

		@JavascriptInterface
		public void jsRequest(String string) {
			//js调用的java方法
			System.out.println(">>paypay h5支付结果>>>"+string);
			PaypalH5ResultVo resultVo = (PaypalH5ResultVo) JsonParserDyn.parseJson2Vo(string,PaypalH5ResultVo.class);
			if(resultVo!=null){
				if("00".equals(resultVo.getStatus())){//成功
					getPayResult(payParam.getOrderId(),payParam.getBusinessType());
				}else{
					setResult(RESULT_CANCELED);
					initToast(YYGYContants.getResourceTxt(R.string.支付失败)+resultVo.getMsg());
					finish();
				}
			}
		}
	}


}
