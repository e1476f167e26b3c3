package cn.cyrenia.vertify.activity.buy;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的商品评价页（不在本代码里）
 */
public class BuyProCommentList extends PlatformScreen {
}
