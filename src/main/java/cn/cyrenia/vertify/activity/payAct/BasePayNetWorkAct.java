/*
 * Sends the app's payment requests to the server and runs the Alipay SDK, delivering every outcome
 * to the subclass's mHandler. Most methods follow one pattern: put the order id, the member id
 * from getInfo(), the client flag and the business type into a map, turn it into JSON, and hand it
 * to a WebServicePool for the PAY service with a fixed request code and the server method named by
 * one of the public string fields. The Alipay flow takes two steps: a sign method fetches the
 * order string, then payZFB or payZFBOverSeas runs the SDK on a background thread and posts the
 * result as message 7. A subclass must assign mHandler before calling anything here, because every
 * request and both worker threads report through it.
 */
package cn.cyrenia.vertify.activity.payAct;

import android.os.Handler;
import android.os.Message;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.vo.buy.PayParamVo;
import cn.cyrenia.vertify.network.request.HttpPostRequestPool;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.YYGYContants;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付相关网络请求
 */
public abstract class BasePayNetWorkAct extends AppBasePayAct {

    /**
     * 赋予子类的handle，用来处理结果
     */
    public Handler mHandler;

    /**
     * brainTree支付
     */
    public String brainTreePayMethod = "braintreePay";

    /**
     * KgPay支付加密串获取
     */
    public String kgPayUrlMethod = "getKgPayUrl";
    /**
     * EcPay支付加密串获取
     */
    public String ecPayUrlMethod = "getEcPayUrl";
    /**
     * 贝宝支付加密串获取
     */
    public String payPalPayUrlMethod = "getPayPalPayUrl";
    /**
     * Stripe支付加密串获取
     */
    public String stripePayUrlMethod = "getStripePayUrl";
    /**
     * 贝宝支付加密串获取(Yanband)
     */
    public String payPalUrl4YanbandMethod = "getPayPalUrl4Yanband";
    /**
     * Sofort支付加密串获取(Yanband)
     */
    public String sofortUrl4YanbandMethod = "getSofortUrl4Yanband";
    /**
     * PayPay支付加密串获取
     */
    public String payPayUrlMethod = "getPayPayUrl";
    /**
     * Server method for paying from the wallet, used only by startWalletPay; like the other name
     * fields it is public and non-final, so a subclass can point a request at another server
     * method.
     */
    public String walletPayMethod = "walletPay";
    /**
     * Stripe支付密钥获取
     */
    public String stripeSecretForAppMethod = "getStripeSecretForApp";
    /**
     * royalPay支付信息获取
     */
    public String royalPayInfoMethod = "getRoyalPayInfo";
    /**
     * Server method for globePay details, used by getWeiXinSignOverSeas4Globe.
     */
    public String globePayInfoMethod = "getGlobePayInfo";

    /**
     * 取brainTree支付token
     *
     * @param vo 支付参数
     */
    public void getBrainTreeToken(PayParamVo vo) {
        // The server method comes from vo.getMethodName(), not from brainTreePayMethod, so the
        // caller chooses which server call returns the token; the reply arrives under request code
        // 101.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("orderId", vo.getOrderId());
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("businessType", vo.getBusinessType());
        itemdataMap.put("payType", vo.getPayType());
        itemdataMap.put("platformType", vo.getPlatFormType());

        // The same six keys are sent by getStripeSecretForApp, so the two requests differ only in
        // request code and server method.
        String param = PublicUtil.map2Json(itemdataMap);

        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(101, mHandler, "json", param, "http://ws.cms.pay.example", YYGYContants.PAY, vo.getMethodName());
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 取Sofort支付方面的加密串
     *
     * @param vo      支付参数
     * @param account 帐号
     */
    public void getGermanyCardUrl4Yanband(PayParamVo vo, String account) {
        // Same body as getPayPalUrl4Yanband (order, member, app, business type, account); only the
        // request code (16) and the server method differ.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("orderId", vo.getOrderId());
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("businessType", vo.getBusinessType());
        itemdataMap.put("account", account);

        String param = PublicUtil.map2Json(itemdataMap);

        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(16, mHandler, "json", param, "http://ws.cms.pay.example", YYGYContants.PAY, sofortUrl4YanbandMethod);
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 取KgPay支付加密串
     *
     * @param vo 支付参数
     */
    public void getKgPayUrl(PayParamVo vo) {

        // Four-field body (member, app, business type, order), which getPayPayUrl,
        // getPaypalH5PayUrl, getStripeH5PayUrl, getTWECPayUrl and startWalletPay also send; the
        // key order has no effect because the map is unordered.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("businessType", vo.getBusinessType());
        itemdataMap.put("orderId", vo.getOrderId());

        String param = PublicUtil.map2Json(itemdataMap);

        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(11, mHandler, "json", param, "http://ws.cms.pay.example", YYGYContants.PAY, kgPayUrlMethod);
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 取贝宝支付方面的加密串(Yanband)
     *
     * @param vo      支付参数
     * @param account 帐号
     */
    public void getPayPalUrl4Yanband(PayParamVo vo, String account) {
        // The account is sent as given; replies come back under request code 15, so the handler
        // can tell them from the Sofort reply (16).
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("orderId", vo.getOrderId());
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("businessType", vo.getBusinessType());
        itemdataMap.put("account", account);

        String param = PublicUtil.map2Json(itemdataMap);

        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(15, mHandler, "json", param, "http://ws.cms.pay.example", YYGYContants.PAY, payPalUrl4YanbandMethod);
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 取PayPay支付加密串
     *
     * @param vo 支付参数
     */
    public void getPayPayUrl(PayParamVo vo) {

        // The reply is told apart from the other four-field URL requests only by its request code,
        // 17.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("businessType", vo.getBusinessType());
        itemdataMap.put("orderId", vo.getOrderId());

        String param = PublicUtil.map2Json(itemdataMap);

        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(17, mHandler, "json", param, "http://ws.cms.pay.example", YYGYContants.PAY, payPayUrlMethod);
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 取贝宝支付方面的加密串
     *
     * @param vo 支付参数
     */
    public void getPaypalH5PayUrl(PayParamVo vo) {
        // Request code 13 carries the PayPal page URL reply, as opposed to 15 for the Yanband
        // PayPal variant.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("businessType", vo.getBusinessType());
        itemdataMap.put("orderId", vo.getOrderId());

        String param = PublicUtil.map2Json(itemdataMap);

        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(13, mHandler, "json", param, "http://ws.cms.pay.example", YYGYContants.PAY, payPalPayUrlMethod);
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 取Stripe支付方面的加密串
     *
     * @param vo 支付参数
     */
    public void getStripeH5PayUrl(PayParamVo vo) {

        // Request code 14 is used for the Stripe page URL, while the Stripe app secret uses 103.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("businessType", vo.getBusinessType());
        itemdataMap.put("orderId", vo.getOrderId());

        String param = PublicUtil.map2Json(itemdataMap);

        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(14, mHandler, "json", param, "http://ws.cms.pay.example", YYGYContants.PAY, stripePayUrlMethod);
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 取Stripe支付密钥
     *
     * @param vo 支付参数
     */
    public void getStripeSecretForApp(PayParamVo vo) {
        // Unlike the page URL request, this body also sends payType and platformType from the vo.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("orderId", vo.getOrderId());
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("businessType", vo.getBusinessType());
        itemdataMap.put("payType", vo.getPayType());
        itemdataMap.put("platformType", vo.getPlatFormType());

        String param = PublicUtil.map2Json(itemdataMap);

        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(103, mHandler, "json", param,
                "http://ws.cms.pay.example", YYGYContants.PAY, stripeSecretForAppMethod);
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 取EcPay支付加密串
     *
     * @param vo 支付参数
     */
    public void getTWECPayUrl(PayParamVo vo) {
        // EcPay URL request, answered under request code 12.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("businessType", vo.getBusinessType());
        itemdataMap.put("orderId", vo.getOrderId());

        String param = PublicUtil.map2Json(itemdataMap);

        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(12, mHandler, "json", param, "http://ws.cms.pay.example", YYGYContants.PAY, ecPayUrlMethod);
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 取阿里支付加密串
     *
     * @param orderId      订单号
     * @param methodName   方法名
     * @param businessType 业务类型
     */
    public void getZFBSignOverSeas(String orderId, String methodName, int businessType) {
        // The caller supplies the raw order id, business type and server method instead of a
        // PayParamVo, so one method can fetch different Alipay sign strings. The reply (code 5) is
        // meant to feed payZFBOverSeas or payZFB.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("orderId", orderId);
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("businessType", businessType);

        String param = PublicUtil.map2Json(itemdataMap);
        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(5, mHandler, "json", param,
                "http://ws.cms.pay.example", YYGYContants.PAY, methodName);
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 获取贝宝付款回调
     *
     * @param orderNumber
     * @param payPalOrderNumber
     * @param orderType
     */
    public void payPalCallBack(String orderNumber, String payPalOrderNumber, int orderType) {
        // No memberId is sent here; the server matches the PayPal result by our order number,
        // PayPal's order number and the order type. The result is reported under code 100.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("orderNumber", orderNumber);
        itemdataMap.put("payPalOrderNumber", payPalOrderNumber);
        itemdataMap.put("orderType", orderType);

        String param = PublicUtil.map2Json(itemdataMap);

        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(100, mHandler, "json", param,
                "http://ws.cms.pay.example", YYGYContants.PAY, "payPalCallback");
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 支付宝业务处理
     *
     * @param payInfo 支付宝加密串
     */
    public void payZFB(final String payInfo) {
        // PayTask.pay is a blocking SDK call, so it runs on a new thread and the result is handed
        // back through mHandler rather than returned.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask aliPay = new PayTask(BasePayNetWorkAct.this);
                // 调用支付接口
                String result = aliPay.pay(payInfo, false);

                // The SDK result string is posted as message 7; because Handler.sendMessage queues
                // the message on the handler's own looper, the subclass reads it on that thread,
                // not on this worker.
                Message msg = new Message();
                msg.what = 7;
                msg.obj = result.toString();
                mHandler.sendMessage(msg);
            }
        };
        // One new thread is started per call, with no guard against a second payment starting
        // while one is still running.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝业务处理
     *
     * @param orderInfo 订单信息
     * @param sign      签名
     */
    public void payZFBOverSeas(String orderInfo, String sign) {

        // Builds the string the SDK expects by adding the quoted signature and sign type to the
        // order info. Example: orderInfo a=1 and sign xyz give a=1&sign="xyz"&sign_type="RSA".
        String info = orderInfo
                + "&sign=\"" + sign + "\""
                + "&" + "sign_type=\"RSA\"";
        payZFB(info);
    }

    /**
     * 查询服务器最新的付款状态
     *
     * @param requestCode 请求码
     * @param orderId     订单号
     * @param url         url
     */
    public void getZFBServiceStateOverSeas(int requestCode, final String orderId, String url) {
        // Unlike the other requests, this one goes through HttpPostRequestPool to a URL and
        // request code the caller passes in. The caller must choose a code that is not already
        // used in this class (5, 7 to 20, 100 to 103), or the handler cannot tell the replies
        // apart.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("orderId", orderId);
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);

        String param = PublicUtil.map2Json(itemdataMap);
        //1.创建请求对象
        HttpPostRequestPool httpPostRequestPool = new HttpPostRequestPool(requestCode, url, mHandler, param);
        //2.执行
        httpPostRequestPool.doRequest(httpPostRequestPool);
    }

    /**
     * 取微信支付加密串
     *
     * @param orderId      订单号
     * @param methodName   方法名
     * @param businessType 业务类型
     */
    public void getWeiXinSignOverSeas4Yanband(String orderId, String methodName, int businessType) {
        // WeChat sign request with a server method chosen by the caller; the reply comes back
        // under code 9.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("orderId", orderId);
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("businessType", businessType);

        String param = PublicUtil.map2Json(itemdataMap);
        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(9, mHandler, "json",
                param, "http://ws.cms.pay.example", YYGYContants.PAY, methodName);
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 取royalPay支付加密串
     *
     * @param orderId      订单号
     * @param businessType 业务类型
     */
    public void getZFBSignOverSeas4Royal(String orderId, int businessType) {
        // payType is fixed at 8 rather than taken from the caller, and the server method is
        // royalPayInfoMethod; the reply uses code 19.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("orderId", orderId);
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("businessType", businessType);
        // Fixed value sent as is; getWeiXinSignOverSeas4Globe sends 9 in its place.
        itemdataMap.put("payType", 8);

        String param = PublicUtil.map2Json(itemdataMap);
        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(19, mHandler, "json", param,
                "http://ws.cms.pay.example", YYGYContants.PAY, royalPayInfoMethod);
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 取globePay支付加密串
     *
     * @param orderId      订单号
     * @param businessType 业务类型
     */
    public void getWeiXinSignOverSeas4Globe(String orderId, int businessType) {
        // Same shape as the royalPay request but with payType 9, globePayInfoMethod and reply code
        // 20.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("orderId", orderId);
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("businessType", businessType);
        itemdataMap.put("payType", 9);

        String param = PublicUtil.map2Json(itemdataMap);
        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(20, mHandler, "json", param,
                "http://ws.cms.pay.example", YYGYContants.PAY, globePayInfoMethod);
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 取支付加密串
     *
     * @param orderId      订单号
     * @param methodName   方法名
     * @param businessType 业务类型
     */
    public void getZFBSignOverSeas4Yanband(String orderId, String methodName, int businessType) {
        // The caller chooses the server method; the reply uses code 10, which keeps it apart from
        // the plain Alipay sign request (code 5) even when both use the same method.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("orderId", orderId);
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("businessType", businessType);

        String param = PublicUtil.map2Json(itemdataMap);
        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(10, mHandler, "json",
                param, "http://ws.cms.pay.example", YYGYContants.PAY, methodName);
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

    /**
     * Asks the server to pay the order from the wallet; the result comes back under request code
     * 18.
     */
    public void startWalletPay(PayParamVo payParamVo) {
        // Same four-field body as the URL requests, but it goes to the YYGYContants.WALLET_WS
        // namespace instead of the pay namespace used by the other web service calls.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("businessType", payParamVo.getBusinessType());
        itemdataMap.put("orderId", payParamVo.getOrderId());

        String param = PublicUtil.map2Json(itemdataMap);
        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(18, mHandler, "json",
                param, YYGYContants.WALLET_WS, YYGYContants.PAY, walletPayMethod);
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

    /**
     * 通知支付宝可用，结果固定为 true
     *
     * @param flag
     */
    public void checkExistZFBOverSeas(final int flag) {
        // Runs on its own thread and only builds a PayTask, so the reply always reaches the
        // handler asynchronously rather than inside this call.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                new PayTask(BasePayNetWorkAct.this);
                // Message 8 always carries Boolean.TRUE; the subclass handler must cast obj to
                // Boolean when it receives what 8.
                Message msg = new Message();
                msg.what = 8;
                msg.obj = Boolean.TRUE;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 取brainTree支付
     *
     * @param vo    支付参数
     * @param nonce 帐号
     */
    public void requestBrainTreePay(PayParamVo vo, String nonce) {
        // The body carries the payment nonce as braintreeNonce together with the order data; it is
        // sent to brainTreePayMethod, and the reply uses code 102, next to the token request's
        // 101.
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("orderId", vo.getOrderId());
        itemdataMap.put("memberId", getInfo().getUserId());
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("businessType", vo.getBusinessType());
        itemdataMap.put("payType", vo.getPayType());
        // The nonce is passed through unchanged, so an empty or null value reaches the server as
        // given.
        itemdataMap.put("braintreeNonce", nonce);

        String param = PublicUtil.map2Json(itemdataMap);

        //1.创建ws对象
        WebServicePool webServicePool = new WebServicePool(102, mHandler, "json", param, "http://ws.cms.pay.example", YYGYContants.PAY, brainTreePayMethod);
        //2.执行
        webServicePool.doRequest(webServicePool);
    }

}
