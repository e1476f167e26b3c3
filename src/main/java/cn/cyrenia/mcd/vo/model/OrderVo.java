/*
 * One order record that also serves as a product line inside an order's details, so each use fills
 * only some fields. Order-level values such as orderNumber, totalPrice and totalNumber belong to
 * the first use; productName, price and number belong to the second.
 */
package cn.cyrenia.mcd.vo.model;

import java.io.Serializable;

/**
 * 订单；订单详情里的商品行也用它（productName、price、number）
 */
public class OrderVo implements Serializable {

    public String id;
    public String appId;
    public String memberId;
    public String orderNumber;
    public String name;
    /**
     * A String status, unlike the int type. setStatus is the only setter in the class, so status
     * is the one value the client can change in place.
     */
    public String status;
    public int type;
    /**
     * Prices are Strings while quantities are ints, so totalPrice and price must be parsed before
     * they can be summed or compared with numbers.
     */
    public String totalPrice;
    public int totalNumber;
    public String clinchTime;
    public String msg;
    public String reason;
    public String logId;
    public String logisticUrl;
    public int count;
    public String productName;
    public String price;
    /**
     * The quantity of a product line, kept separate from totalNumber, which belongs to the
     * order-level use.
     */
    public int number;

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public String getClinchTime() {
        return clinchTime;
    }

    public String getMsg() {
        return msg;
    }

    public String getReason() {
        return reason;
    }

    public String getLogId() {
        return logId;
    }

    public String getLogisticUrl() {
        return logisticUrl;
    }

    public int getCount() {
        return count;
    }

    public String getProductName() {
        return productName;
    }

    public String getPrice() {
        return price;
    }

    public int getNumber() {
        return number;
    }
}
