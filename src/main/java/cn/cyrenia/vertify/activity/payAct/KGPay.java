/*
 * Runs a card payment page in a WebView and, when the page returns a successful result, reports
 * the transaction to the pay web service before closing. onCreate validates the PayParamVo from
 * the "bund" bundle, initWidget creates the callback handler and loading dialog, and initWebView
 * loads the "url" extra. handleExternalUrl turns non-web links from the page into Android intents,
 * falling back to the intent's data URL, an app store page, or an install prompt. The page reports
 * through jsRequest, and a "00" status calls startPayKg. Its reply reaches PayCallbackHandler,
 * which sets RESULT_OK or RESULT_CANCELED before finishing.
 */
package cn.cyrenia.vertify.activity.payAct;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyrenia.mcd.util.FunctionPublic;
import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.buy.PayParamVo;
import cn.cyrenia.mcd.vo.pay.KGpayResultVo;
import cn.cyrenia.mcd.widget.DialogTwoBtn;
import cn.cyrenia.mcd.widget.LoadDataProgress;
import cn.cyrenia.vertify.activity.AppBaseAct;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class KGPay extends AppBaseAct implements View.OnClickListener {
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
	 * Service method name passed to WebServicePool for the payment report sent by startPayKg.
	 */
	private String callbackMethod = "kgPayCallback";
	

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
		webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSetting.setDomStorageEnabled(true);
		webSetting.setPluginState(WebSettings.PluginState.ON);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		
		webSetting.setUserAgentString(null);
		
		// This later call replaces the LOAD_CACHE_ELSE_NETWORK mode set above, so pages come from
		// the network.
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


		// On API 19 and above, TEXT_AUTOSIZING replaces the NARROW_COLUMNS layout chosen above.
		if (YYGYContants.SDK >= 19) {
			webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		}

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
				// At 100 the bar is hidden and the dialog dismissed; lower values show both, and
				// the isShowing check avoids repeated show calls.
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
		// 设置打开新窗口事件处理，可以直接在本页中打开
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// The default SSL handling is not called here; the SslErrorHandler goes to the
			// application's showError, which decides whether loading proceeds or is cancelled.
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {

				HQCHApplication.getInstance().showError(mContext,handler);
			}

			//跳转到其他app,保证http,https可以被处理
			@Override
			public boolean shouldOverrideUrlLoading( final WebView view, final String url ) {
				// Returning true stops the WebView's own navigation. handleExternalUrl returns
				// false for http, https and javascript URLs (after loading them itself), for
				// unparseable intent URIs, and after showing the install dialog.
				return handleExternalUrl(url);
			}
		});

		// 添加与js交互的桥梁的Java对象
		webView.addJavascriptInterface(new JsBridge(this), "requestFromJs");
		// The bridge is registered before loadUrl so that page script can reach requestFromJs from
		// its first run.
		webView.loadUrl(url);
	}

	private void initWidget() {
		// handler and loadingDialog must exist before initWebView, since the chrome client and
		// startPayKg use them.
		handler = new PayCallbackHandler();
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

	/**
	 * For what == 1, checkResult decides between RESULT_OK and RESULT_CANCELED, given the failure
	 * and success message strings. The activity finishes either way, and an exception while
	 * checking also ends with RESULT_CANCELED. Other what values are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private class PayCallbackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			String soResult = msg.getData().getString("soresult");
			switch (msg.what) {

			case 1:
				try {
					if (checkResult(soResult, YYGYContants.getResourceTxt(R.string.支付回调失败),YYGYContants.getResourceTxt(R.string.支付成功))) {
						
						setResult(RESULT_OK);
					}else {
						setResult(RESULT_CANCELED);
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					setResult(RESULT_CANCELED);
					finish();
				}
				
				

				break;
			}
		};
	}
	
	/**
	 * Leaves http, https and javascript: URLs to the WebView and tries to launch anything else as
	 * an intent. CATEGORY_BROWSABLE is added and the component and selector are cleared, so the
	 * link cannot name a specific activity class.
	 */
	private boolean handleExternalUrl( String url ) {

		if ( !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith( "javascript:" ) ) {

			try {
				Intent intent;
				intent = Intent.parseUri( url , Intent.URI_INTENT_SCHEME );
				intent.addCategory( Intent.CATEGORY_BROWSABLE );
				intent.setComponent( null );
				intent.setSelector(null);
				try {
					startActivity( intent );
				} catch (ActivityNotFoundException e) {
					// Returning false hands the URL back to the WebView while the dialog is open.
					if(url.startsWith("ispmobile://")){ // ispmobile://로 실행되는 url이 들어온 경우
						showInstallDialog(); //설치 확인 창 띄우어주기
						return false;
					}
					// Other non-intent schemes with no handler are dropped; true tells the WebView
					// not to load them.
					if ( !url.startsWith( "intent" ) ) return true;
					try
					{
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						
						String packageName = intent.getDataString();
						intent = new Intent(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						// If the intent has no data, Uri.parse throws on null and control moves to
						// the store fallback below.
						intent.setData(Uri.parse( packageName ));
						startActivity(intent);
						
						return true;
					} catch (Exception e1) { // application intent scheme있는 경우 exception발생합니다.
						e1.printStackTrace();
						try
						{
						
							intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setComponent(null);
							intent.setSelector(null);
							
							Intent marketIntent = new Intent(Intent.ACTION_VIEW);
							marketIntent.setData(Uri.parse("market://details?id="	+ intent.getPackage()));
	
							startActivity(marketIntent);
							return true;
							
						}catch(Exception e2) {
							e2.printStackTrace();
							//   이때는 url이 잘못되었거나 application intent scheme을 사용한 intent link이고 package가 없는 경우입니다.
							webView.loadData( "<html> <body>error</ body></ html>", "text/html", "euc-kr" );
							return true;
						}
					}
				}

			} catch (URISyntaxException e) {
				// A malformed intent URI is handed back to the WebView.
				return false;
			}
			// Reached after a successful startActivity; true keeps the WebView on its current
			// page.
			return true;
		} else {
			// Web and javascript: URLs are loaded directly in this WebView.
			webView.loadUrl(url);
			return false;
		}
	}
	
	
	/**
	 * Either button finishes the activity. "Yes" first opens a download page in an external
	 * viewer; "No" shows a cancellation toast. Neither sets a result, so the caller receives the
	 * default RESULT_CANCELED.
	 */
	private  void showInstallDialog(){
		new DialogTwoBtn.Builder(this)
			.setTitle(YYGYContants.getResourceTxt(R.string.温馨提示))
			.setMessage(YYGYContants.getResourceTxt(R.string.未安装提示))
			.setPositiveButton(R.string.是, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobile.vpay.co.kr/jsp/MISP/andown.jsp")));
				 finish();
			}
		}).setNegativeButton(R.string.否, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				initToast(YYGYContants.getResourceTxt(R.string.您取消了付款));
				finish();
			}
		}).create().show();
	}


	/**
	 * A missing PayParamVo or an empty order id shows an error toast and finishes before any view
	 * is wired, so later methods can rely on payParam having an order id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kgpay);
		url = getIntent().getStringExtra("url");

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
		// Back first walks the WebView history and only falls through to the default handling at
		// the first page.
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
		// The close button finishes at once, without reporting to the service and without setting
		// a result.
		if (id == R.id.kg_btn_back) {//返回
			finish();
		}
	}


	/**
	 * Page script calls jsRequest on a WebView background thread. A result with status "00" goes
	 * to startPayKg. Any other status cancels with a toast including the page's message, and input
	 * that does not parse is ignored.
	 */
	private class JsBridge {

		JsBridge(Context context) {
		}

		@JavascriptInterface
		public void jsRequest(String string) {
			//js调用的java方法
			KGpayResultVo resultVo = (KGpayResultVo) JsonParserDyn.parseJson2Vo(string,KGpayResultVo.class);
			if(resultVo!=null){
				if("00".equals(resultVo.getStatus())){//成功
					startPayKg(payParam,resultVo);
				}else{
					setResult(RESULT_CANCELED);
					initToast(YYGYContants.getResourceTxt(R.string.支付失败)+resultVo.getMsg());
					finish();
				}
			}
		}

	}
	
	/**
	 * Sends the user id from getInfo(), the app id, the order id, the business type, and the
	 * page's transaction number, amount and request URL to the PAY service as JSON. The reply
	 * arrives on handler.
	 */
	public void startPayKg(PayParamVo payParam,KGpayResultVo kGpayInfo){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("memberId", getInfo().getUserId());
		params.put("appId", HQCHApplication.CLIENT_FLAG);
		params.put("orderId", payParam.getOrderId());
		params.put("businessType", payParam.getBusinessType());

		params.put("kgTranNo", kGpayInfo.gettId());
		params.put("kgAmt", kGpayInfo.getAmt());
		params.put("kgReqUrl", kGpayInfo.getReqUrl());

		
		// Request code 1 is the only case PayCallbackHandler handles; the two must match.
		WebServicePool ws = new WebServicePool(
				1, handler,
				"json",
				PublicUtil.map2Json(params),
				"http://ws.cms.example", YYGYContants.PAY,
				callbackMethod);
		ws.doRequest(ws);
	}

}
