package cn.cyrenia.vertify.network;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.HashMap;
import java.util.Map;

/**
 * 不需要页面处理结果的公共请求
 */
public class PublicRequest {

    /**
     * 贝宝付款成功后通知服务器(同 BasePayNetWorkAct.payPalCallBack，结果不需处理)
     *
     * @param orderNumber       订单号
     * @param payPalOrderNumber 贝宝的付款号
     * @param orderType         业务类型
     */
    public void payPalCallBack(String orderNumber, String payPalOrderNumber, int orderType) {
        Map<String, Object> itemdataMap = new HashMap<String, Object>();
        itemdataMap.put("appId", HQCHApplication.CLIENT_FLAG);
        itemdataMap.put("orderNumber", orderNumber);
        itemdataMap.put("payPalOrderNumber", payPalOrderNumber);
        itemdataMap.put("orderType", orderType);

        WebServicePool webServicePool = new WebServicePool(null, null, "json", PublicUtil.map2Json(itemdataMap),
                "http://ws.cms.pay.example", YYGYContants.PAY, "payPalCallback");
        webServicePool.doRequest(webServicePool);
    }
}
