package cn.cyrenia.vertify.activity.reserve.hotel;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的酒店详情页（不在本代码里），按 hotelId 打开
 */
public class HotelDetail extends PlatformScreen {
}
