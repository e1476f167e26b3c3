package cn.cyrenia.vertify.activity.take_away;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 查看外卖订单的评价（平台页面，不在本代码里）
 */
public class TakeawayChcekSingleEvaluate extends PlatformScreen {
}
