package cn.cyrenia.mcd.util;

import android.content.Context;
import android.util.Log;

/**
 * 统计上报。友盟统计的 SDK 不在本构建里，支付订单的事件只写入日志
 */
public class UmentFunction {

    public static void reportPayOrderToUmeng(Context context, String userId, String orderId, String title, String price) {
        // Writes the pay-order event to the log at info level under the tag "UmentFunction"; this
        // method sends nothing else.
        Log.i("UmentFunction", "pay_order userId=" + userId + " orderId=" + orderId + " title=" + title + " price=" + price);
    }
}
