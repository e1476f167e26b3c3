package cn.cyrenia.vertify.activity.buy;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的商品详情页（不在本代码里），按 id 打开
 */
public class BuyProductDetail extends PlatformScreen {
}
