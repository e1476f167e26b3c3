package cn.cyrenia.vertify.activity.reserve.hotel;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的酒店订单详情页（不在本代码里），按 orderId 打开
 */
public class HotelOrderDetail extends PlatformScreen {
}
