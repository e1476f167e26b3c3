/*
 * Runs an Alipay payment in three steps, each reporting back through a Handler with the caller's
 * what code. getZFBSign posts the params as JSON to the signing URL, payZFB hands the signed order
 * string to the Alipay SDK, and getZFBServiceState asks the server for the order's state.
 */
package cn.cyrenia.mcd.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.cyrenia.vertify.network.request.HttpPostRequestPool;
import cn.welrotra.ckj20000888.YYGYContants;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付工具(不在支付基类中的页面使用)：取签名、调起支付宝、查询服务器的付款状态
 */
public class PayUtil {

    /**
     * 取支付宝签名，结果以 what 回到 handler
     */
    public void getZFBSign(int what, Map<String, Object> params, Handler handler) {
        // Params are serialised by PublicUtil.map2Json, whose Gson does not HTML-escape, so
        // characters such as '=' and '&' reach the server as written.
        HttpPostRequestPool pool = new HttpPostRequestPool(what, YYGYContants.BUY_GET_SIGN_ZHIFUBAO, handler,
                PublicUtil.map2Json(params));
        pool.doRequest(pool);
    }

    /**
     * 查询服务器的付款状态，结果以 what 回到 handler
     */
    public void getZFBServiceState(int what, Map<String, Object> params, Handler handler) {
        HttpPostRequestPool pool = new HttpPostRequestPool(what, YYGYContants.BUY_GET_SERVER_ORDERSTATE, handler,
                PublicUtil.map2Json(params));
        pool.doRequest(pool);
    }

    /**
     * 调起支付宝(在子线程中等待支付宝的结果)，结果串以 what 放在 msg.obj 回到 handler
     */
    public void payZFB(final Activity activity, final int what, String signStr, String sign, final Handler handler) {
        // Order string layout: signStr, then &sign="<sign>" and &sign_type="RSA", with both values
        // in double quotes.
        final String payInfo = signStr + "&sign=\"" + sign + "\"" + "&sign_type=\"RSA\"";
        // PayTask.pay waits for the user to finish in Alipay, so it runs on a new thread; the
        // result string comes back as a Message and is handled on the handler's own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(payInfo, false);
                Message msg = new Message();
                msg.what = what;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
