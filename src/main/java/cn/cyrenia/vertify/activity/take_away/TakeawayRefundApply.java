package cn.cyrenia.vertify.activity.take_away;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 外卖订单申请退单（平台页面，不在本代码里）
 */
public class TakeawayRefundApply extends PlatformScreen {
}
