/*
 * Starts a WeChat Pay request through the WeChat Open SDK. The constructor creates an API object
 * for one app id and registers it. weiXinPay copies the prepared signature fields into a PayReq
 * and sends it. The payment outcome never comes back through this class.
 */
package cn.cyrenia.mcd.weibo;

import android.app.Activity;

import cn.cyrenia.mcd.vo.buy.BuyWeiXinSignVo;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信工具：调起微信支付(结果由微信回调后以广播 cn.cyrenia.weixinpayresult 通知支付页面)
 */
public class WeiXinShareUtil {

    private final IWXAPI api;
    private final String appId;

    public WeiXinShareUtil(Activity activity, String appId) {
        this.appId = appId;
        this.api = WXAPIFactory.createWXAPI(activity, appId);
        // Registration has to happen before sendReq, so it runs once here.
        api.registerApp(appId);
    }

    /**
     * 微信支付
     */
    public void weiXinPay(BuyWeiXinSignVo signVo) {
        // Without the WeChat client the method shows a toast and returns before a request is
        // built.
        if (!api.isWXAppInstalled()) {
            HQCHApplication.getInstance().initToast(YYGYContants.getResourceTxt(R.string.请先安装微信客户端), 0);
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = signVo.getPartnerid();
        req.prepayId = signVo.getPrepayid();
        req.nonceStr = signVo.getNoncestr();
        req.timeStamp = signVo.getTimestamp();
        req.packageValue = signVo.getPackageStr();
        req.sign = signVo.getSign();
        // A false result means the request never reached WeChat; true says nothing about whether
        // payment succeeded.
        if (!api.sendReq(req)) {
            HQCHApplication.getInstance().initToast(YYGYContants.getResourceTxt(R.string.调用微信支付失败), 0);
        }
    }
}
