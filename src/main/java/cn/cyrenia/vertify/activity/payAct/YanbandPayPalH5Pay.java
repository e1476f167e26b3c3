/*
 * Hosts a web payment page in a WebView and confirms the outcome with the server before closing.
 * onCreate reads the page url and a PayParamVo from the intent; initWidget then builds the views
 * and calls initWebView, which configures and loads the page. The page reports back through
 * PayJsBridge.jsRequest. A success report, or a tap on the close button, calls getPayResult. Its
 * reply reaches ResultHandler, which sets RESULT_OK only when the server's payStatus is "1" and
 * always finishes the activity.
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

import java.util.HashMap;
import java.util.Map;

/**
 * paypal支付，通过h5页面导转
 */
public class YanbandPayPalH5Pay extends AppBaseAct implements View.OnClickListener {

    public WebView webView;
    public String url; //链接地址
    /**
     * Read from the intent in onCreate, which only builds the screen when this is non-null with a
     * non-empty order id; every result query sends its orderId and businessType.
     */
    public PayParamVo payParam;

    public RelativeLayout topMenuLayout;
    public Button backButton;
    public TextView titleView;

    /**
     * Created in initWidget, so getPayResult depends on initWidget having run or the reply has no
     * handler to go to.
     */
    public Handler resultHandler;
    public Dialog loadingDialog;
    public ProgressBar progressBar;

    public LoadDataProgress loadDataProgress;

    public String payResultMethod = "getPayResult";
    
    /**
     * 查询付款结果
     */
    public void getPayResult(String orderId,int businessType)
    {
        // The request body is a JSON object with three keys: appId, orderId and businessType.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        map.put("orderId", orderId);
        map.put("businessType", businessType);

        // The reply goes to resultHandler, and ResultHandler only acts on messages whose what
        // equals 1, the same value passed as the first argument here.
        WebServicePool wsp = new WebServicePool(1, resultHandler, "json", PublicUtil.map2Json(map),
                "http://ws.cms.example", YYGYContants.PAY, payResultMethod);
        wsp.doRequest(wsp);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        webView.requestFocus();
        // Clears cached content so the page is not shown from an earlier visit.
        webView.clearCache(true);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings ws = webView.getSettings();
        ws.setDefaultTextEncodingName("UTF-8");
        ws.setAllowFileAccess(true); //允许访问文件

        // The cache mode set here does not last: it is replaced by LOAD_NO_CACHE a few lines
        // below, so pages always come from the network.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //设置缓存模式 值为 WebSettings.LOAD_NO_CACHE 时，加载的时候，不使用缓存，只从网络获取。
        //值为WebSettings.LOAD_CACHE_ELSE_NETWORK的时候，只要本地有，无论是否过期，or no-cache，都使用缓存中的数据。
        ws.setDomStorageEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON);

        // The page can only reach PayJsBridge while JavaScript is on.
        ws.setJavaScriptEnabled(true); //true表示运行JavaScript语言操作

        // A secure page loaded here will not fetch plain-http subresources.
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        ws.setUserAgentString(null);    //使用默认UA

        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setAppCacheEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);

        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setGeolocationEnabled(true);

        // Cookies, including third-party ones for this WebView, are kept, so cookies set by
        // resources from other domains survive across page loads.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        cookieManager.setAcceptThirdPartyCookies(webView, true);            //cookie功能

        // On SDK 19 and above, TEXT_AUTOSIZING replaces the NARROW_COLUMNS layout set earlier.
        if(YYGYContants.SDK >= 19){
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link and redirect loads inside this WebView rather than an outside
                // browser; returning true marks the navigation as handled here.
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
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100 the bar shows the percentage and the loading dialog is shown once; at
                // 100 the bar is reset and hidden and the dialog dismissed.
                if (newProgress != 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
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
        // The page calls requestFromJs.jsRequest(json) to report the payment outcome.
        webView.addJavascriptInterface(new PayJsBridge(this), "requestFromJs");
        webView.loadUrl(url);
    }

    /**
     * Order matters: the handler and dialog must exist before initWebView, because the WebView
     * callbacks use loadingDialog and progressBar, and the bridge calls getPayResult.
     */
    public final void initWidget() {

        resultHandler = new ResultHandler();
        loadingDialog = HQCHApplication.createLoadingDialog(this, R.string.数据加载);
        webView = (WebView) findViewById(R.id.kgpay_webView);

        topMenuLayout = (RelativeLayout)findViewById(R.id.kg_rel_topmenubg);
        backButton = (Button)findViewById(R.id.kg_btn_back);
        titleView = (TextView)findViewById(R.id.kg_tv_title);

        loadDataProgress = (LoadDataProgress)findViewById(R.id.wid_loaddata);

        progressBar = (ProgressBar)findViewById(R.id.kg_progress);

        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR, progressBar);

        backButton.setOnClickListener(this);

        initWebView();
        setTopMenuViewColor();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close button never finishes directly; it shows the dialog and waits for
            // ResultHandler, which finishes in every branch.
            case R.id.kg_btn_back:
                loadingDialog.show();
                getPayResult(payParam.getOrderId(),payParam.getBusinessType()); //先查询是否支付成功再跳转
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kgpay);
        url = getIntent().getStringExtra("url");
        Bundle extras = getIntent().getBundleExtra("bund");
        // The "bund" bundle is used without a null check; payParam itself is validated below.
        payParam = (PayParamVo) extras.getSerializable("payParamVo");

        // With bad parameters no views are built and webView stays null, which is why onDestroy
        // checks it.
        if (payParam == null || StringUtil.isNull(payParam.getOrderId())) {
            initToast(YYGYContants.getResourceTxt(R.string.支付参数错误));
            finish();
        } else {
            initWidget();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Null when onCreate finished early on bad parameters.
        if(webView != null){
            webView.clearCache(true);
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key first steps back through the page history; default handling
        // applies only when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * h5支付js桥梁
     */
    public class PayJsBridge{
        /**
         * The context argument is not kept; the bridge reaches the activity through its enclosing
         * instance.
         */
        public PayJsBridge(Context context) {
        }

        @JavascriptInterface
        public void jsRequest(String result){
            // A result that does not parse gives null, and then nothing happens.
            PaypalH5ResultVo vo = JsonParserDyn.parseJson2Vo(result,PaypalH5ResultVo.class);
            if(vo != null){
                // Status "00" only starts a server check. Any other value, for example "01",
                // cancels at once and shows the page's msg after the failure text.
                if("00".equals(vo.getStatus())){
                    //成功，向服务端查询确认后再返回结果
                    getPayResult(payParam.getOrderId(), payParam.getBusinessType());
                }else{
                    setResult(RESULT_CANCELED);
                    initToast(YYGYContants.getResourceTxt(R.string.支付失败)+vo.getMsg());
                    finish();
                }
            }
        }
    }

    @Override
    public void setTopMenuViewColor() {
        // Applies the shared top-bar colour to the menu bar and its text, and sets the close icon
        // on the back button.
        FunctionPublic.setBackgroundColor(HQCHApplication.PERSIONCENTER_TOP_COLOR,topMenuLayout);
        FunctionPublic.setTextColorFromRootView(topMenuLayout);
        FunctionPublic.setButtonBg(mContext,backButton, R.drawable.icon_close_white, R.drawable.black_btn_close);
    }

    public class ResultHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msg.getData();
            // The server reply arrives as a string under the "soresult" key of the message data.
            String soResult = msg.getData().getString("soresult");

            // The dialog is dismissed whatever the outcome, including when it was shown by the
            // close button.
            if (msg.what == 1) {
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                }
                // When checkResult rejects the reply, the activity finishes with no result set.
                if (checkResult(soResult, YYGYContants.getResourceTxt(R.string.查询失败))){
                    String status = JsonParserDyn.parseJsonByNodeName(soResult, "payStatus");
                    // Only payStatus "1" sets RESULT_OK. Any other status finishes without a
                    // result, so the caller gets the default RESULT_CANCELED.
                    if("1".equals(status)){ //支付成功
                        Toast.makeText(mContext, YYGYContants.getResourceTxt(R.string.支付成功),Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();

                    }else{
                        finish();
                    }
                }else{
                    finish();
                }
            }

        }
    }
}
