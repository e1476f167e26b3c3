/*
 * The online payment screen for a live-service booking: the shop, the amount due with its currency
 * code, and restTime, the latest time to pay. isShowJiFen is also a String flag, and nothing in
 * this class interprets it.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

/**
 * 生活服务预约的在线支付详情：商家、金额和最晚支付时间 restTime
 */
public class LiveServiceOnlinePaymentInfoVo extends BaseReturnVo {

    public String shopId;
    public String shopName;
    public String orderPrice;
    public String restTime;
    public String isShowJiFen;
    public String currencyCode;

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getRestTime() {
        return restTime;
    }

    public String getIsShowJiFen() {
        return isShowJiFen;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
