package cn.cyrenia.vertify.activity.take_away;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 外卖订单退单进度（平台页面，不在本代码里）
 */
public class TakeawayRefundSchedule extends PlatformScreen {
}
