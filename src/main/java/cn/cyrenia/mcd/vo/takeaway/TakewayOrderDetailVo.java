/*
 * Holds the full detail of one takeaway order: status and type codes, shop, rider, delivery
 * address, the fee and discount breakdown, contact and payment flags, online-service fields and
 * the product list. Every value, whether code, amount, time or coordinate, is a String. Callers
 * compare codes as text and parse numbers themselves. No method here changes a field; the class
 * offers getters over public fields.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

/**
 * 外卖订单详情
 */
public class TakewayOrderDetailVo {

    /**
     * Status is text, so test it with string equality, for example "4".equals(orderStatus) for
     * waiting for pickup; numeric comparison needs parsing first.
     */
    public String orderStatus;// -1 待支付 0 待接单 1 已接单 2 备货完成 3 配送中 4 待取货 5 已完成 6 已取消 7 骑手已到店
    public String type;// 1 外送 2 自取
    /**
     * Milliseconds held as text; parse it with Long.parseLong before building a date. createTime
     * is a separate field kept alongside it.
     */
    public String orderTime;// 下单时间（毫秒）
    public String shopName;
    public String shopId;
    public String shopPhone;
    public String shopAddress;
    /**
     * Longitude comes first, then latitude, split by a comma; split on "," and swap the two parts
     * when a map library wants latitude first.
     */
    public String shopLocation;// "lng,lat"
    public String userLocation;
    public String riderLocation;
    public String riderDistance;
    public String deliveryName;// 骑手
    public String deliveryPhone;
    public String deliveryStar;// 满意度
    public String deliveryPicUrl;
    public String deliveryAddress;
    /**
     * The amounts from deliveryPrice down to totalPrice are all text with no initial value, so
     * each stays null until filled and must be parsed before adding.
     */
    public String deliveryPrice;
    public String packageFee;
    public String reducePrice;
    public String newUserReduce;
    public String couponPrice;
    public String jiFenPrice;
    public String totalPreferential;
    public String totalPrice;
    public String currencyCode;
    public String tablewareNum;
    public String remark;
    public String contactPerson;
    public String sex;// 1 先生
    public String contactPhone;
    public String reachTime;// 预计送达/自取时间
    public String latestTakeTime;
    public String distance;// km
    public String orderNumber;
    public String createTime;
    public String payType;
    public String onlinePayType;// "0" 货到付款
    /**
     * Text flag where "0" means no refund; canRefund is a separate field and is not derived from
     * this one.
     */
    public String refundStatus;// 0 未退单
    public String canRefund;
    public String isPayTimeout;
    public String isMerchantDelivery;// 1 商家自送
    public String isComm;// 0 未评价
    public String showPackName;
    /**
     * The service fields that follow go with this state, so check it for "1" before relying on
     * them.
     */
    public String serviceOpenState;// "1" 在线客服
    public String serviceId;
    public String serviceHeadFace;
    public String serviceJIDUserName;
    public String serviceUserNickName;
    /**
     * Unlike the slot list in TakeawayDayTimeVo, this list has no initial value, so it is null
     * until filled; check it before iterating.
     */
    public ArrayList<TakeawayProductVo> productList;

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getType() {
        return type;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getShopLocation() {
        return shopLocation;
    }

    public String getUserLocation() {
        return userLocation;
    }

    public String getRiderLocation() {
        return riderLocation;
    }

    public String getRiderDistance() {
        return riderDistance;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public String getDeliveryPhone() {
        return deliveryPhone;
    }

    public String getDeliveryStar() {
        return deliveryStar;
    }

    public String getDeliveryPicUrl() {
        return deliveryPicUrl;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public String getPackageFee() {
        return packageFee;
    }

    public String getReducePrice() {
        return reducePrice;
    }

    public String getNewUserReduce() {
        return newUserReduce;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public String getJiFenPrice() {
        return jiFenPrice;
    }

    public String getTotalPreferential() {
        return totalPreferential;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getTablewareNum() {
        return tablewareNum;
    }

    public String getRemark() {
        return remark;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getSex() {
        return sex;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getReachTime() {
        return reachTime;
    }

    public String getLatestTakeTime() {
        return latestTakeTime;
    }

    public String getDistance() {
        return distance;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPayType() {
        return payType;
    }

    public String getOnlinePayType() {
        return onlinePayType;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public String getCanRefund() {
        return canRefund;
    }

    public String getIsPayTimeout() {
        return isPayTimeout;
    }

    public String getIsMerchantDelivery() {
        return isMerchantDelivery;
    }

    public String getIsComm() {
        return isComm;
    }

    public String getShowPackName() {
        return showPackName;
    }

    public String getServiceOpenState() {
        return serviceOpenState;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceHeadFace() {
        return serviceHeadFace;
    }

    public String getServiceJIDUserName() {
        return serviceJIDUserName;
    }

    public String getServiceUserNickName() {
        return serviceUserNickName;
    }

    public ArrayList<TakeawayProductVo> getProductList() {
        return productList;
    }
}
