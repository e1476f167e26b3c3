/*
 * Shows a payment web page inside a WebView and turns the page's verdict into this activity's
 * result. onCreate reads the page address and a serialized PayParamVo from the launching intent
 * and stops if there is no order id. Otherwise initWidget binds the views and initWebView
 * configures the WebView and loads the page. The page reports back by calling jsRequest on the
 * object exposed as requestFromJs, which sets RESULT_OK or RESULT_CANCELED and closes the screen.
 * A second path, payPalCallBackV2, posts a request whose reply reaches resultHandler as message
 * 100 and ends the activity the same way.
 */
package cn.cyrenia.vertify.activity.payAct;

import android.annotation.SuppressLint;
import android.app.Activity;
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
 * StripeH5Pay<br>
 * 令创建订单成功，创建支付后，跳转到H5页面进行支付，此界面类似ECPay<br>
 */
public class StripeH5Pay extends AppBaseAct implements View.OnClickListener {

    // 顶部菜单栏
    public RelativeLayout topMenuLayout;
    public Button backButton;
    public TextView titleView;

    // 网页显示
    public ProgressBar progressBar;
    public WebView webView;

    /**
     * Shown while a page loads. It is dismissed by the progress callback at 100 and by the reply
     * handler, so it must exist before the WebView starts loading.
     */
    public Dialog loadingDialog;
    public LoadDataProgress loadDataProgress;// 内容的加载转圈

    /**
     * Reply target for the request sent by payPalCallBackV2. It is created in initWidget, so that
     * method must not run before the widgets are initialised.
     */
    public Handler resultHandler;

    //支付参数，通过extras传过来
    public PayParamVo payParamVo;

    //支付后的回调接口
    public String callbackMethod = "payPalCallbackV2";

    /**
     * Address of the payment page, taken from the intent extra "url" and loaded as the last step
     * of initWebView.
     */
    public String payUrl;

    /**
     * Object exposed to page scripts under the name requestFromJs; the context argument is not
     * kept.
     */
    public class H5JsBridge {

        public H5JsBridge(Context context) {
        }

        /**
         * Called from page script on a WebView thread, not the main thread. The JSON is parsed
         * into PaypalH5ResultVo. Status "00" ends with RESULT_OK; any other status ends with
         * RESULT_CANCELED and a toast that appends the page's message. A null parse result does
         * nothing, and the screen stays open.
         */
        @JavascriptInterface
        public void jsRequest(String jsonString) {

            PaypalH5ResultVo jsonResult = (PaypalH5ResultVo) JsonParserDyn.parseJson2Vo(jsonString, PaypalH5ResultVo.class);
            if (jsonResult != null) {
                if ("00".equals(jsonResult.getStatus())) {

                    StripeH5Pay.this.setResult(Activity.RESULT_OK);
                    initToast(YYGYContants.getResourceTxt(R.string.支付成功));
                    StripeH5Pay.this.finish();
                } else {

                    StripeH5Pay.this.setResult(Activity.RESULT_CANCELED);
                    initToast(YYGYContants.getResourceTxt(R.string.支付失败) + jsonResult.getMsg());
                    StripeH5Pay.this.finish();

                }


            }
        }
    }

    /**
     * Handles the reply to payPalCallBackV2. The reply text is read from the "soresult" bundle
     * key, and only what == 100 is acted on; every path through that case finishes the activity.
     */
    public class H5PayMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msg.getData();
            String soResult = msg.getData().getString("soresult");

            switch (msg.what) {
                case 100:// 调paypal接口回调结果
                    loadingDialog.dismiss();

                    try {

                        // checkResult receives the failure and success texts to display, and true
                        // means the callback succeeded. An exception is treated as a cancelled
                        // payment, so the caller still gets a result before finish.
                        if (checkResult(soResult, YYGYContants.getResourceTxt(R.string.支付回调失败), YYGYContants.getResourceTxt(R.string.支付成功))) {

                                StripeH5Pay.this.setResult(Activity.RESULT_OK);
                        } else {
                            StripeH5Pay.this.setResult(Activity.RESULT_CANCELED);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        StripeH5Pay.this.setResult(Activity.RESULT_CANCELED);
                    }

                    StripeH5Pay.this.finish();
                    break;

            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        webView.requestFocus();
        // WebViewClient就是帮助WebView处理各种通知、请求事件的,常用方法：
        // - onLoadResource(WebView view,String url)//加载url时调用
        // - onPageStared(WebView view,String url,Bitmap favicon)//页面开始加载时调用
        // - onPageFinished(WebView view,String url)//页面加载完结束时调用
        // - onReceivedError(WebView view,int errorCode,String description,String
        // failingUrl)//当加载页面有错误发生时调用
        // - onReceivedSslError(WebView view,SslErrorHandler handler,SslError
        // error)//当加载页面有ssl错误发生时调用
        webView.clearCache(true);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings localWebSettings1 = webView.getSettings();
        localWebSettings1.setDefaultTextEncodingName("UTF-8");
        localWebSettings1.setAllowFileAccess(true);
        localWebSettings1.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // 跟HTML5应用相关的，但此并不是所有的HTML5、，而仅仅是LocalStorage这One Piece。但是HTML5中的其他的还是木有effect的
        localWebSettings1.setDomStorageEnabled(true);
        localWebSettings1.setPluginState(WebSettings.PluginState.ON);
        localWebSettings1.setJavaScriptEnabled(true);
        // Mixed content is refused, so an https page cannot pull in http resources.
        localWebSettings1.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Passing null keeps the WebView's default user agent.
        localWebSettings1.setUserAgentString(null);

        // Replaces the cache mode set above, so pages are fetched from the network rather than the
        // cache.
        localWebSettings1.setCacheMode(WebSettings.LOAD_NO_CACHE);
        localWebSettings1.setAppCacheEnabled(true);
        localWebSettings1.setDomStorageEnabled(true);
        localWebSettings1.setDatabaseEnabled(true);// 开启数据库
        localWebSettings1.setRenderPriority(WebSettings.RenderPriority.HIGH);
        localWebSettings1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        localWebSettings1.setUseWideViewPort(true);
        localWebSettings1.setLoadWithOverviewMode(true); // 缩放方式
        localWebSettings1.setGeolocationEnabled(true);

        // 允许使用 cookies
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        // On SDK 19 and above, this overrides the NARROW_COLUMNS layout chosen above.
        if (YYGYContants.SDK >= 19) {
            localWebSettings1.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView paramAnonymousWebView, int paramAnonymousInt) {

                // At 100 the bar is reset and hidden and the dialog closed. Below 100 the bar
                // shows the percentage and the dialog is shown only if not already showing. For
                // example, events 10, 60 and 100 show the dialog once and then dismiss it.
                if (paramAnonymousInt == 100) {
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.GONE);
                    loadingDialog.dismiss();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(paramAnonymousInt);
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
            }
        });
        // Added before loadUrl so the first loaded page can call requestFromJs.jsRequest.
        webView.addJavascriptInterface(new H5JsBridge(StripeH5Pay.this), "requestFromJs");

        webView.loadUrl(payUrl);
    }

    /**
     * 初始化控件<br>
     *
     */
    public final void initWidget() {

        // The handler and dialog are created before initWebView, because the progress callback and
        // payPalCallBackV2 use them.
        resultHandler = new H5PayMessageHandler();
        loadingDialog = HQCHApplication.createLoadingDialog(this, R.string.数据加载);

        webView = (WebView) findViewById(R.id.kgpay_webView);

        // 顶部菜单
        topMenuLayout = (RelativeLayout) findViewById(R.id.kg_rel_topmenubg);
        backButton = (Button) findViewById(R.id.kg_btn_back);
        titleView = (TextView) findViewById(R.id.kg_tv_title);
        loadDataProgress = (LoadDataProgress) findViewById(R.id.wid_loaddata);

        progressBar = (ProgressBar) findViewById(R.id.kg_progress);
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, progressBar);

        backButton.setOnClickListener(this);

        initWebView();

        setTopMenuViewColor();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.kgpay);
        // Launch contract: the page address under "url", and a bundle under "bund" holding a
        // serializable PayParamVo under "payParamVo".
        payUrl = getIntent().getStringExtra("url");//支付url
        Bundle extras = getIntent().getBundleExtra("bund");//获取数据包
        payParamVo = (PayParamVo)extras.getSerializable("payParamVo");
        //判断传过来的数据是否完整
        if(payParamVo == null||StringUtil.isNull(payParamVo.getOrderId()))
        {
            // Without a PayParamVo or an order id, the screen closes before any view is bound, so
            // the WebView is never set up.
            this.initToast(YYGYContants.getResourceTxt(R.string.支付参数错误));
            finish();
            return;
        }

        initWidget();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.kg_btn_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView stays null when onCreate stopped early on bad parameters, hence the check.
        if (webView != null) {
            webView.clearCache(true);
            webView.destroy();
        }
    }

    /**
     * 点返回按钮时，判断是否返回到上一网页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first. Only when there is no earlier page does
        // default handling close the activity, which leaves the default RESULT_CANCELED.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setTopMenuViewColor() {
        // Needs topMenuLayout and backButton already bound, which is why initWidget calls it last.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, topMenuLayout);
        FunctionPublic.setTextColorFromRootView(topMenuLayout);
        FunctionPublic.setButtonBg(mContext, backButton, R.drawable.icon_close_white, R.drawable.black_btn_close);
    }

    /**
     * paypal支付成功后回调接口<br>
     *
     * @param payPalOrderNumber paypal支付的单号
     * @param orderNumber       后台订单号
     * @param orderType         订单类型 参考配置
     */
    public void payPalCallBackV2(String orderNumber, String payPalOrderNumber, int orderType) {
        // Builds a JSON body from the client flag, both order numbers and the order type. It sends
        // the body through WebServicePool with callbackMethod as the operation name, and the reply
        // goes to resultHandler.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("appId", HQCHApplication.CLIENT_FLAG);
        paramsMap.put("orderNumber", orderNumber);
        paramsMap.put("payPalOrderNumber", payPalOrderNumber);
        paramsMap.put("orderType", orderType);

        WebServicePool pool = new WebServicePool(1, resultHandler, "json",
                PublicUtil.map2Json(paramsMap), "http://ws.cms.example",
                YYGYContants.PAY, callbackMethod);
        pool.doRequest(pool);
    }
}
