/*
 * Maps one shop order from JSON and covers ordinary, virtual and group-buy orders in a single flat
 * class. Sub-products reuse this class in item, so an order can hold its line items, and
 * consumption codes arrive as BuyComsuptionCodeVo. The last two fields hold the user's payment
 * choice on this device.
 */
package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商城订单（含虚拟订单、团购订单）及其子商品
 */
public class BuyOrderVo implements Serializable {

    public String id;
    public String orderNumber;
    public String title;
    public String itemTitle;
    public String picPath;
    /**
     * Quantities and money amounts arrive as text, so numeric checks must parse them, as
     * StringUtil.isZero does for zero amounts.
     */
    public String number;
    public String price;
    public String totalPrice;
    public String originalPrice;
    public String jiFenPrice; // 积分抵扣金额
    public String currencyCode;
    public String payType; // 订单的支付方式（0元/积分订单按此支付）
    public int type; // 0 货到付款，1 在线支付
    public int onlinePaySuccessType; // 支付成功时所用的支付方式
    public String clinchTime;
    public String refundStatus;
    /**
     * Status codes are strings, so compare them with equals, for example "2".equals(virtualStatus)
     * for a paid order.
     */
    public String virtualStatus; // 1 待支付 2 已支付 3 已使用 4/5 退款 8 拼团中
    public String useCount; // 可用张数
    /**
     * Stays null when the reply has no codes; Gson does not create an empty list.
     */
    public ArrayList<BuyComsuptionCodeVo> consumptionCode; // 消费编码
    /**
     * Children are BuyOrderVo as well, so the structure nests as deep as the reply goes.
     */
    public ArrayList<BuyOrderVo> item; // 子商品
    // 商家与使用信息
    public String shopAddress;
    public String shopPhone;
    /**
     * Uses the same longitude-first order that MyDistanceUtil.entity4Str expects, so it can be
     * turned into a LatLng directly.
     */
    public String shopLocation; // 经度,纬度
    public String validDate;
    public String usevalidDate;
    public String useTime;
    public String virtualTimeSlot;
    /**
     * Decode this before showing it.
     */
    public String useRule; // URL 编码
    public String virtualProductId;
    public String groupId; // 商家id
    // 团购
    public String isGroup;
    public String groupProductId;
    public String managerOrderId;
    public String groupStatus; // 1 待成团 2 拼团成功 3 拼团失败
    public String groupNum;

    // 本地：选择的支付方式
    public int currentSelectType = -1;
    public PayTypeVo payTypeVo;

    /**
     * The getters and setters only return or store their fields, with no checks or conversion.
     */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getOrderNumber() { return orderNumber; }
    public String getTitle() { return title; }
    public String getItemTitle() { return itemTitle; }
    public String getPicPath() { return picPath; }
    public String getNumber() { return number; }
    public String getPrice() { return price; }
    public String getTotalPrice() { return totalPrice; }
    public String getOriginalPrice() { return originalPrice; }
    public String getJiFenPrice() { return jiFenPrice; }
    public String getCurrencyCode() { return currencyCode; }
    public String getPayType() { return payType; }
    public int getType() { return type; }
    public int getOnlinePaySuccessType() { return onlinePaySuccessType; }
    public String getClinchTime() { return clinchTime; }
    public String getRefundStatus() { return refundStatus; }
    public String getVirtualStatus() { return virtualStatus; }
    public String getUseCount() { return useCount; }
    public ArrayList<BuyComsuptionCodeVo> getConsumptionCode() { return consumptionCode; }
    public ArrayList<BuyOrderVo> getItem() { return item; }
    public String getShopAddress() { return shopAddress; }
    public String getShopPhone() { return shopPhone; }
    public String getShopLocation() { return shopLocation; }
    public String getValidDate() { return validDate; }
    public String getUsevalidDate() { return usevalidDate; }
    public String getUseTime() { return useTime; }
    public String getVirtualTimeSlot() { return virtualTimeSlot; }
    public String getUseRule() { return useRule; }
    public String getVirtualProductId() { return virtualProductId; }
    public String getGroupId() { return groupId; }
    public String getIsGroup() { return isGroup; }
    public String getGroupProductId() { return groupProductId; }
    public String getManagerOrderId() { return managerOrderId; }
    public String getGroupStatus() { return groupStatus; }
    public String getGroupNum() { return groupNum; }
    public int getCurrentSelectType() { return currentSelectType; }
    public void setCurrentSelectType(int currentSelectType) { this.currentSelectType = currentSelectType; }
    public PayTypeVo getPayTypeVo() { return payTypeVo; }
    public void setPayTypeVo(PayTypeVo payTypeVo) { this.payTypeVo = payTypeVo; }
}
