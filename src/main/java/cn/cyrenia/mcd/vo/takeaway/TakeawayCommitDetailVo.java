/*
 * The takeaway checkout screen's data: shop details, every fee and discount, points use, delivery
 * slots and products. Money, counts and flags are all Strings, so arithmetic parses them first and
 * flags are matched against "1". Five fields have setters: the points switch, delivery fee, total,
 * points price and the total after points. These can be overwritten after the reply is read, while
 * every other field stays as received.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

/**
 * 外卖提交订单页的数据：费用、积分、时间段和商品
 */
public class TakeawayCommitDetailVo {

    public String isShowJiFen;// "1" 显示积分抵扣
    public String jiFenStatus;// "1" 积分可用
    public String jiFenDes;
    /**
     * jiFenPrice and jiFenLaterTolPrice belong together. The later total is what remains once the
     * points price is taken off, so if one is changed through its setter the caller must update
     * the other as well. For example, a total of "30.00" with jiFenPrice "5.00" gives "25.00".
     */
    public String jiFenPrice;// 积分可抵扣的金额
    public String jiFenLaterTolPrice;// 积分抵扣后的合计
    /**
     * The only flag with a setter, so the state of the points switch lives in this object between
     * screen updates.
     */
    public String isUseJifenSiwtchOpen;// "1" 积分开关已打开（本地）
    public String isSupportSelfTake;// "1" 支持自取
    public String showPackName;// 打包费名称
    public String isShowTableware;// "1" 显示餐具数量
    public String distance;// 商家距离 km
    public String shopName;
    public String shopAddress;
    /**
     * Uses the same "lng,lat" order as MyAddressListInfroVo.location, so the longitude comes
     * before the comma.
     */
    public String shopLocation;// "lng,lat"
    public String deliveryPrice;// 配送费
    public String packageFee;// 打包费
    public String totalPrice;// 合计
    /**
     * Both originalPrice and preferencePrice are text, so neither can be used in a calculation
     * without being parsed.
     */
    public String originalPrice;// 优惠前金额
    public String preferencePrice;// 已优惠
    public String proSumCount;// 商品款数
    public String currencyCode;
    public String fastDeliveryTime;// 尽快送达的大约时间
    public String pickUserPhone;// 取货人电话
    public String couponCount;// 可用优惠券张数
    public String reducePrice;// 满减
    public String newUserReduce;// 首单立减
    public String protocol;// 自取协议网址
    /**
     * This list and productList are ArrayLists with only getters, so changing them means changing
     * the list objects they return.
     */
    public ArrayList<TakeawayDayTimeVo> deliveryTime;// 可选的日期和时间段
    public ArrayList<TakeawayProductVo> productList;

    public String getIsShowJiFen() {
        return isShowJiFen;
    }

    public String getJiFenStatus() {
        return jiFenStatus;
    }

    public String getJiFenDes() {
        return jiFenDes;
    }

    public String getJiFenPrice() {
        return jiFenPrice;
    }

    public String getJiFenLaterTolPrice() {
        return jiFenLaterTolPrice;
    }

    public String getIsUseJifenSiwtchOpen() {
        return isUseJifenSiwtchOpen;
    }

    public String getIsSupportSelfTake() {
        return isSupportSelfTake;
    }

    public String getShowPackName() {
        return showPackName;
    }

    public String getIsShowTableware() {
        return isShowTableware;
    }

    public String getDistance() {
        return distance;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public String getShopLocation() {
        return shopLocation;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public String getPackageFee() {
        return packageFee;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPreferencePrice() {
        return preferencePrice;
    }

    public String getProSumCount() {
        return proSumCount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getFastDeliveryTime() {
        return fastDeliveryTime;
    }

    public String getPickUserPhone() {
        return pickUserPhone;
    }

    public String getCouponCount() {
        return couponCount;
    }

    public String getReducePrice() {
        return reducePrice;
    }

    public String getNewUserReduce() {
        return newUserReduce;
    }

    public String getProtocol() {
        return protocol;
    }

    public ArrayList<TakeawayDayTimeVo> getDeliveryTime() {
        return deliveryTime;
    }

    public ArrayList<TakeawayProductVo> getProductList() {
        return productList;
    }

    public void setIsUseJifenSiwtchOpen(String isUseJifenSiwtchOpen) {
        this.isUseJifenSiwtchOpen = isUseJifenSiwtchOpen;
    }

    /**
     * Changing the delivery fee here does not touch totalPrice. setTotalPrice has to be called as
     * well for the sum shown to match.
     */
    public void setDeliveryPrice(String deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setJiFenPrice(String jiFenPrice) {
        this.jiFenPrice = jiFenPrice;
    }

    /**
     * The last setter in the class. It changes only this one String, so keeping jiFenPrice and
     * totalPrice consistent with it is up to the caller.
     */
    public void setJiFenLaterTolPrice(String jiFenLaterTolPrice) {
        this.jiFenLaterTolPrice = jiFenLaterTolPrice;
    }
}
