/*
 * A placed hotel booking. It extends the payment details, so it inherits every HotelPayOrderVo
 * field and adds only the hotel id, the order number and the booking time.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

/**
 * 已预订的酒店订单：支付详情的各项，加上酒店 id、订单号和预订时间
 */
public class HotelOrderVo extends HotelPayOrderVo {

    public String shopId;
    public String orderNum;
    public String reserveTime;

    public String getShopId() {
        return shopId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getReserveTime() {
        return reserveTime;
    }
}
