/*
 * Hosts an Alipay H5 payment page in a WebView and confirms the result with the server. The page
 * can report a result through the requestFromJs bridge, or it can hand off an alipay URL that
 * starts the Alipay app. After that hand-off, pollPayStatus schedules payment-status queries
 * through getPayResult. The replies arrive in PayResultHandler, which either finishes the activity
 * with RESULT_OK or schedules another poll. The flags alipayLaunched, polling and paused, together
 * with queryCount, decide whether another poll may start; onResume and onPause update them.
 */
package cn.cyrenia.vertify.activity.payAct;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.RenderPriority;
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

import java.util.HashMap;
import java.util.Map;

public class YanbandZFBH5Pay extends AppBaseAct implements OnClickListener {// 支付宝H5支付

	public Handler handler;
	public Button backButton;
	public TextView titleView;
	public RelativeLayout topMenuLayout;

	/**
	 * Passed to WebServicePool as the remote method name for every status query, whether it comes
	 * from polling or from the bridge.
	 */
	public String resultMethod = "getPayResult";	//获取支付结果

	public WebView webView;
	public String url;
	public ProgressBar progressBar;
	/**加载框*/
	public Dialog loadingDialog;
	public LoadDataProgress loadingProgress;

	/**
	 * After onCreate returns normally this is non-null and has a non-empty order id, so
	 * getPayResult can read it without checks.
	 */
	public PayParamVo payParam;

	//支付宝支付后轮询支付结果的状态
	public boolean alipayLaunched = false;
	/**
	 * polling is true from the moment a query is scheduled until PayResultHandler gets a what == 1
	 * reply, so at most one query is pending at a time. queryCount counts the polls since the last
	 * onResume.
	 */
	public boolean polling = false;
	public boolean paused = false;
	public int queryCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kgpay);
		Intent intent = getIntent();
		
		// The page to load comes from the "url" extra; the payment parameters come from the "bund"
		// bundle under "payParamVo".
		url = intent.getStringExtra("url");

		Bundle b = getIntent().getBundleExtra("bund");
		payParam = (PayParamVo)b.getSerializable("payParamVo");
		// Without an order id no status query can be built, so the activity shows an error toast
		// and closes before any views are set up.
		if(payParam == null || StringUtil.isNull(payParam.getOrderId())){
			initToast(YYGYContants.getResourceTxt(R.string.支付参数错误));
			finish();
			return;
		}

		initWidget();

	}

	//提交支付结果查询请求
	public void getPayResult(String orderID, int appType){
		// Builds the JSON request body. WebServicePool delivers the reply to handler, where
		// PayResultHandler reads it from the "soresult" key.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("appId", HQCHApplication.CLIENT_FLAG);
		map.put("orderId", orderID);
		map.put("businessType", appType);
		WebServicePool wsPool = new WebServicePool(1, handler, "json", PublicUtil.map2Json(map), "http://ws.cms.example", YYGYContants.PAY, resultMethod);
		wsPool.doRequest(wsPool);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {

		webView.requestFocus();
		webView.clearCache(true);

		webView.setVerticalScrollBarEnabled(false);
		WebSettings webSettings = webView.getSettings();
		
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(android.webkit.WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			
		webSettings.setUserAgentString(null);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true); 
		
		webSettings.setRenderPriority(RenderPriority.HIGH);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setGeolocationEnabled(true);


		CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
		
		// On SDK 19 and above, this replaces the NARROW_COLUMNS layout algorithm set earlier with
		// TEXT_AUTOSIZING.
		if(YYGYContants.SDK >= 19){
			webSettings.setLayoutAlgorithm(LayoutAlgorithm.TEXT_AUTOSIZING);
		}
		
		webView.setWebViewClient(new WebViewClient() {
		
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urls) {
				// 处理返回的url
				System.out.println(">>>>url>>>>>" + urls);
				// Alipay scheme URLs are never loaded in the WebView. The URL becomes the data of
				// a launch intent for the Alipay app package, so the app opens on that payment.
				if (urls.startsWith("alipays:") || urls.startsWith("alipay")) {
					try {
						Intent intent = getPackageManager().getLaunchIntentForPackage(
								"com.eg.android.AlipayGphone");
						if (intent == null) {
							Toast.makeText(mContext,
									YYGYContants.getResourceTxt(R.string.未检测到支付宝客户),
									Toast.LENGTH_SHORT).show();
						} else {
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(urls));
							startActivity(intent);
							// Only a successful launch sets this flag. pollPayStatus does nothing
							// while it is false, so the call below schedules no poll if the launch
							// failed.
							alipayLaunched = true;
						}
					} catch (Exception e) {
						alipayLaunched = false;
						Toast.makeText(mContext,
								YYGYContants.getResourceTxt(R.string.未检测到支付宝客户),
								Toast.LENGTH_SHORT).show();
					}
					//无论调用支付宝是否成功，均启动延迟轮询一次
					pollPayStatus();
					return true;
				}
				// Web pages are loaded inside this same WebView, so the back key can move through
				// them later.
				if(urls.startsWith("http") || urls.startsWith("https")){
						 view.loadUrl(urls);
						return true;
				}
				
				// Any other scheme is consumed here and nothing is loaded.
				return true;
			}

		});

		// A download URL is not fetched in the WebView; it is handed to whatever app handles
		// ACTION_VIEW for it.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
		
			@Override
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The progress bar and the loading dialog stay up until progress reaches 100. This
				// needs loadingDialog and progressBar to be set before initWebView runs.
				if (progress != 100) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(progress);
					if(!loadingDialog.isShowing()){
						loadingDialog.show();
					}
				} else {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
					loadingDialog.dismiss();
				}

			}
		});

		// Page script calls requestFromJs.jsRequest(json) to report its payment result.
		webView.addJavascriptInterface(new JsBridge(this), "requestFromJs");

		webView.loadUrl(url);
	}

	public class JsBridge {//接收返回的数据

		public JsBridge(Context c){
		}
		@JavascriptInterface
		public void jsRequest(String result) {

			// Unparseable input gives null and is ignored. Status "00" means the page reported
			// success; any other status cancels the payment.
			PaypalH5ResultVo vo = (PaypalH5ResultVo)JsonParserDyn.parseJson2Vo(result, PaypalH5ResultVo.class);
			if(vo != null){
				if("00".equals(vo.getStatus())){
					// JavascriptInterface methods are not called on the UI thread, so showing the
					// dialog and sending the query are moved to it.
					YanbandZFBH5Pay.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							loadingDialog.show();
							//以服务端查询结果为准
							getPayResult(payParam.getOrderId(), payParam.getBusinessType());
						}
					});
					
				} else {
					// The page's message is added to the failure toast, and the caller receives
					// RESULT_CANCELED.
					YanbandZFBH5Pay.this.setResult(Activity.RESULT_CANCELED);
					initToast(YYGYContants.getResourceTxt(R.string.支付失败)+vo.getMsg());
					finish();
				}
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	public final void initWidget(){
		// Must be created before initWebView. The WebView callbacks reach pollPayStatus and
		// getPayResult, and both post through this handler.
		handler = new PayResultHandler();

		loadingDialog = HQCHApplication.createLoadingDialog(this, R.string.数据加载);
		webView = (WebView)findViewById(R.id.kgpay_webView);
		topMenuLayout = (RelativeLayout)findViewById(R.id.kg_rel_topmenubg);
		
		backButton = (Button)findViewById(R.id.kg_btn_back);
		titleView = (TextView)findViewById(R.id.kg_tv_title);
		loadingProgress = (LoadDataProgress)findViewById(R.id.wid_loaddata);
		progressBar = (ProgressBar)findViewById(R.id.kg_progress);
		
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, progressBar);
		
		backButton.setOnClickListener(this);
		
		initWebView();

		setTopMenuViewColor();

	}

	//设置顶部菜单颜色
	@Override
	public void setTopMenuViewColor(){
		FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
		FunctionPublic.setTextColorFromRootView(topMenuLayout);
		FunctionPublic.setButtonBg(mContext,backButton, R.drawable.icon_close_white,R.drawable.black_btn_close);
	}

	public class PayResultHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String result = data.getString("soresult");

			// Only messages with what == 1 are handled; getPayResult passes 1 as WebServicePool's
			// first argument.
			if(msg.what == 1){
				// Clearing the flag here lets the pollPayStatus calls below schedule the next
				// query.
				polling = false;
				loadingDialog.dismiss();
				boolean isSuccess = checkResult(result, YYGYContants.getResourceTxt(R.string.查询失败));
				if(isSuccess){
					String paySuccButFlag = "1";
					//解析数据
					String payStatus = JsonParserDyn.parseJsonByNodeName(result,"payStatus");
					// A payStatus of "1" is the only value treated as paid. Any other value, or a
					// failed check, schedules another poll while the limits allow it.
					if(paySuccButFlag.equals(payStatus)){
						//支付成功
						Toast.makeText(mContext, YYGYContants.getResourceTxt(R.string.支付成功), Toast.LENGTH_SHORT).show();
						setResult(Activity.RESULT_OK);
						finish();
					}else{
						//延迟轮询不停
						pollPayStatus();
					}
				}else{
					//延迟轮询不停
					pollPayStatus();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.kg_btn_back:
				finish();
				break;

			default:
				break;
		}
	}

	//获取延迟后轮询查询支付结果的延迟时间
	public final long getPollDelay(){
		long basicDelay = 300;		//基础的延迟时间
		long delayStep = 20;		//每次增长的延迟
		long maxDelay = 1 * 1000;	//最大允许延迟时间
		// queryCount is incremented before this runs, so the first poll waits 300 + 1*20 = 320 ms
		// and the 30th waits 300 + 30*20 = 900 ms.
		long delay = basicDelay + queryCount * delayStep;
		return delay > maxDelay ? maxDelay : delay;
	}

	//延时后轮询查询支付结果
	public final void pollPayStatus(){
		// Polling needs four things: the Alipay app was launched, no query is pending, the
		// activity is in the foreground, and fewer than 30 polls have run since the last resume.
		if(alipayLaunched && !polling && !paused && queryCount < 30){	//最多轮询30次
			polling = true;
			queryCount++;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getPayResult(payParam.getOrderId(), payParam.getBusinessType());
				}
			}, getPollDelay());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// Returning from the Alipay app resumes this activity, so each resume allows a fresh run
		// of up to 30 polls.
		queryCount = 0;
		//开始轮询
		pollPayStatus();
	}

	@Override
	public void onPause() {
		// Stops new polls from being scheduled while in the background. A query already posted
		// still runs, and its reply still clears polling.
		paused = true;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is released here because the activity owns it; onKeyDown no longer touches
		// it after the activity is destroyed.
		if(webView!=null){
			webView.clearCache(true);
			webView.destroy();
		}
	}

	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // The back key first steps back through the WebView history. Only when there is no earlier
        // page does it fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  
            webView.goBack(); //goBack()表示返回webView的上一页面
            return true;  
        } 
        return super.onKeyDown(keyCode, event);  
    }

}
