package cn.cyrenia.vertify.activity.take_away;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 外卖店铺页，再来一单时打开（平台页面，不在本代码里）
 */
public class TakeawayShopDetail extends PlatformScreen {
}
