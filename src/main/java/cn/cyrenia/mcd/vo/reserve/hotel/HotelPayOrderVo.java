/*
 * The hotel payment screen's data. The coded fields arrive as Strings, so a check on them compares
 * text such as "2", not the number 2.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

/**
 * 酒店预订的支付详情。startTime、endTime 为 yyyy-MM-dd；breakfastType 0 无早、1 双早、2 三早、3 四早、4 单早；
 * cancelType 1 不可取消、2 限时取消（cancelRuler 为规则）、3 免费取消。
 */
public class HotelPayOrderVo extends BaseReturnVo {

    public String shopName;
    public String startTime;
    public String endTime;
    public String roomTypeName;
    public String priceName;
    /**
     * The codes do not follow the breakfast count: "4" is one breakfast, while "1" to "3" are two
     * to four. For example, "2" means three breakfasts, so adding one to the code gives the count
     * only for "1" to "3".
     */
    public String breakfastType;
    public String cancelType;
    /**
     * Only read when cancelType is "2"; types "1" and "3" have no time limit to describe.
     */
    public String cancelRuler;
    public String orderPrice;
    public String isShowJiFen;
    public String currencyCode;

    public String getShopName() {
        return shopName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public String getPriceName() {
        return priceName;
    }

    public String getBreakfastType() {
        return breakfastType;
    }

    public String getCancelType() {
        return cancelType;
    }

    public String getCancelRuler() {
        return cancelRuler;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getIsShowJiFen() {
        return isShowJiFen;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
