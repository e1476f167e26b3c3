/*
 * Runs a PayPal payment in a WebView page and reports the result to the server and to the calling
 * screen. onCreate reads the page url and a PayParamVo from the "bund" bundle, and finishes at
 * once if the order id is missing. initWidget builds the handler, dialog and views before
 * initWebView loads the page. The page calls jsRequest through the "requestFromJs" bridge. On
 * status "00" it sends the capture id to the server via payPalCallBackV2 with flag 100, and
 * PayCallbackHandler sets the activity result from the reply and closes the screen; any other
 * status cancels at once.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * Paypal H5网页支付
 */
public class PaypalH5Pay extends AppBaseAct implements View.OnClickListener{
    public RelativeLayout topMenuLayout;
    public Button backButton;
    public TextView titleText;
    public LoadDataProgress loadProgress;// 缺省页面
    public ProgressBar progressBar;
    public WebView webView;
    /**
     * Shown while the page loads and while the callback request runs; dismissed by the progress
     * callback or the handler.
     */
    public Dialog loadingDialog;
    public PayParamVo payParam;
    /**
     * Server method that payPalCallBackV2 calls.
     */
    public String callbackMethod= "payPalCallbackV2";//返回的方法
    /**
     * Receives the flag-100 callback reply; it is created in initWidget before the page can reach
     * the bridge.
     */
    public Handler callbackHandler;
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kgpay);
        url = getIntent().getStringExtra("url");
        // The caller must put the PayParamVo under "payParamVo" inside a bundle extra named
        // "bund".
        Bundle data = getIntent().getBundleExtra("bund");
        payParam = (PayParamVo) data.getSerializable("payParamVo");
        if (payParam == null || StringUtil.isNull(payParam.getOrderId())){
            initToast(YYGYContants.getResourceTxt(R.string.支付参数错误));
            finish();
            return;
        }

        initWidget();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        // This must run after initWidget has looked up webView, progressBar and loadingDialog,
        // because the client callbacks use them.
        webView.requestFocus();
        webView.clearCache(true);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings seting = webView.getSettings();
        seting.setDefaultTextEncodingName("UTF-8");
        seting.setAllowFileAccess(true);// 设置是否允许WebView使用File协议
        seting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        seting.setDomStorageEnabled(true);// 开启本地DOM存储
        seting.setPluginState(WebSettings.PluginState.ON);
        seting.setJavaScriptEnabled(true);// 设置支持js
        // 从LOLLIPOP开始，WebView默认将不再允许http、https混合模式
        seting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        seting.setUserAgentString(null);

        // This later call replaces the LOAD_CACHE_ELSE_NETWORK mode set above, so pages load
        // without the cache.
        seting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        seting.setAppCacheEnabled(true);
        seting.setDomStorageEnabled(true);
        seting.setDatabaseEnabled(true);
        seting.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高页面渲染的优先级
        seting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 优先自适应屏幕
        seting.setUseWideViewPort(true);
        seting.setLoadWithOverviewMode(true);

        // 打开地理位置
        seting.setGeolocationEnabled(true);

        // 开启cookie及第三方cookies共享
        CookieManager cookieManage = CookieManager.getInstance();
        cookieManage.setAcceptCookie(true);
        cookieManage.setAcceptThirdPartyCookies(webView, true);

        // 4.4及以上版本文字自动缩放
        if (YYGYContants.SDK >= 19) {
            // On SDK 19 and above TEXT_AUTOSIZING replaces the NARROW_COLUMNS layout set earlier.
            seting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }


        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Any progress below 100 shows the bar and shows the dialog if it is not already
                // showing; at 100 both are reset and hidden.
                if (progress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                    if (!loadingDialog.isShowing()){
                        loadingDialog.show();
                    }
                } else {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                    loadingDialog.dismiss();
                }
            }
        });

        // Exposes JsBridge to page script as requestFromJs; the url is loaded only after the
        // bridge is attached.
        webView.addJavascriptInterface(new JsBridge(this), "requestFromJs");
        webView.loadUrl(url);
    }


    public class JsBridge{

        public JsBridge(Context context){
        }


        /**
         * 接收Js的请求处理
         * @param json
         */
        @JavascriptInterface
        public void jsRequest(String json){
            // Bridge methods run on a WebView thread rather than the UI thread, which is why the
            // dialog is shown through runOnUiThread.
            PaypalH5ResultVo resultVo = (PaypalH5ResultVo) JsonParserDyn.parseJson2Vo(json, PaypalH5ResultVo.class);
            // A message that does not parse is ignored, and the page stays open.
            if (resultVo!=null) {
                if ("00".equals(resultVo.getStatus())) {
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            loadingDialog.show();
                        }
                    });

                    // Status "00" reports the capture id against the order. The result set to OK
                    // here is set again by the handler once the server reply arrives.
                    payPalCallBackV2(payParam.getOrderId(), resultVo.getCaptureId(), payParam.getBusinessType());
                    setResult(RESULT_OK);
                } else {
                    // Any other status cancels, shows the page's message after the failure text
                    // and closes the screen without calling the server.
                    setResult(RESULT_CANCELED);
                    initToast(YYGYContants.getResourceTxt(R.string.支付失败)+resultVo.getMsg());
                    finish();
                }
            }
        }
    }


    public class PayCallbackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // The reply text is under "soresult"; only flag 100 is handled.
            String result = data.getString("soresult");
            switch (msg.what) {
                case 100:
                    loadingDialog.dismiss();
                    // An exception while checking the reply counts as a cancel, and in every case
                    // the screen closes afterwards.
                    try {
                        if (checkResult(result, YYGYContants.getResourceTxt(R.string.支付回调失败),YYGYContants.getResourceTxt(R.string.支付成功))){
                            setResult(RESULT_OK);
                        }else{
                            setResult(RESULT_CANCELED);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                    break;
            }
        }
    }

    public final void initWidget() {
        // The handler and dialog are created before initWebView, since the page can call the
        // bridge as soon as it loads.
        callbackHandler = new PayCallbackHandler();
        loadingDialog = HQCHApplication.createLoadingDialog(this, R.string.数据加载);
        webView = (WebView) findViewById(R.id.kgpay_webView);
        topMenuLayout = (RelativeLayout) findViewById(R.id.kg_rel_topmenubg);
        backButton = (Button) findViewById(R.id.kg_btn_back);
        titleText = (TextView) findViewById(R.id.kg_tv_title);
        loadProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);
        progressBar = (ProgressBar) findViewById(R.id.kg_progress);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, progressBar);

        backButton.setOnClickListener(this);
        initWebView();
        setTopMenuViewColor();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.kg_btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is null when onCreate finished early on bad parameters, so it is destroyed
        // only if it exists.
        if (webView != null){
            webView.clearCache(true);
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page's history and only leaves the screen when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 调用回调地址
     * @param orderNumber 订单号
     * @param payPalOrderNumber PayPal订单号
     * @param orderType 业务类型
     */
    public void payPalCallBackV2(String orderNumber, String payPalOrderNumber, int orderType) {
        // Sends the order number, the capture id as payPalOrderNumber and the business type. Flag
        // 100 makes PayCallbackHandler handle the reply.
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("appId", HQCHApplication.CLIENT_FLAG);
        maps.put("orderNumber", orderNumber);
        maps.put("payPalOrderNumber", payPalOrderNumber);
        maps.put("orderType",orderType);

        WebServicePool liveServicePool = new WebServicePool(100,
                callbackHandler, "json", PublicUtil.map2Json(maps),
                "http://ws.cms.example",
                YYGYContants.PAY, callbackMethod);
        liveServicePool.doRequest(liveServicePool);
    }

    @Override
    public void setTopMenuViewColor() {
        // Colours the top bar and its text, then sets the close icon for the back button.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
        FunctionPublic.setTextColorFromRootView(topMenuLayout);
        FunctionPublic.setButtonBg(mContext, backButton, R.drawable.icon_close_white, R.drawable.black_btn_close);
    }

}
