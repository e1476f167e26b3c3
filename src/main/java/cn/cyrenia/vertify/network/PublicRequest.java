/*
 * Sends two web service calls with no result returned to the caller. One asks the server for the
 * app's location and publishes it when the result is good; the other reports a completed PayPal
 * payment and ignores the reply. publishLocation writes the location into YYGYContants' static
 * fields, fills HQCHApplication's current coordinates only when none are set, and then announces
 * the change with an ordered broadcast.
 */
package cn.cyrenia.vertify.network;

import android.content.Intent;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.AppLocationVo;
import cn.cyrenia.vertify.network.request.NetWorkRequest;
import cn.cyrenia.vertify.network.request.WebServicePool;
import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.YYGYContants;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共请求
 */
public class PublicRequest {

    /**
     * 没有 google 定位 key 时的定位：向平台取本应用所在的位置（cms.ws getLocation），
     * 与手机定位一样写入 YYGYContants 的定位信息并发送 cn.cyrenia.baidulocation 广播
     */
    public void getLocation() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", HQCHApplication.CLIENT_FLAG);
        WebServicePool pool = new WebServicePool(new NetWorkRequest.OnSuccessListener() {
            @Override
            public void onResponse(String result) {
                // Only results that pass YYGYContants.checkResult are parsed; on errors nothing is
                // published and isLocationing is left as it was.
                if (YYGYContants.checkResult(result)) {
                    publishLocation(JsonParserDyn.parseJson2Vo(result, AppLocationVo.class),
                            JsonParserDyn.parseJsonByNodeName(result, "countryCode"));
                }
            }
        }, null, "json", PublicUtil.map2Json(map), "http://ws.cms.service.example", YYGYContants.DYN_SUBURL_PRODUCT, "getLocation");
        // Runs on the shared request pool; because no Handler is given, the success callback
        // arrives on the main thread.
        pool.doRequest(pool);
    }

    public final void publishLocation(AppLocationVo location, String countryCode) {
        YYGYContants.isLocationing = false;
        YYGYContants.LOCATION = location.getLongitude() + "," + location.getLatitude();
        YYGYContants.LOCATION_COUNTRY_CODE = countryCode;
        YYGYContants.LOCATION_DETAIL = location;
        YYGYContants.LOCATION_DETAIL_STREET = location.getStreet();
        // Coordinates that are already set are kept; the published location fills them only while
        // they are empty.
        if (StringUtil.isNull(HQCHApplication.currentLat)) {
            HQCHApplication.currentLat = location.getLatitude() + "";
            HQCHApplication.currentLng = location.getLongitude() + "";
            HQCHApplication.currentCity = location.getCity();
        }
        // cityCode is always "0" here, so receivers must read the city from cityName.
        Intent intent = new Intent(YYGYContants.BROADCAST_ACTION_LOCATION);
        intent.putExtra("cityName", location.getCity());
        intent.putExtra("cityCode", "0");
        HQCHApplication.getInstance().sendOrderedBroadcast(intent, null);
    }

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

        // Both listeners are null, so the reply is discarded whether it succeeds or fails.
        WebServicePool webServicePool = new WebServicePool(null, null, "json", PublicUtil.map2Json(itemdataMap),
                "http://ws.cms.pay.example", YYGYContants.PAY, "payPalCallback");
        webServicePool.doRequest(webServicePool);
    }
}
