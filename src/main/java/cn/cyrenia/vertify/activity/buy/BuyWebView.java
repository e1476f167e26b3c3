package cn.cyrenia.vertify.activity.buy;

import cn.cyrenia.vertify.base.PushWebView;

/**
 * 购物相关网页（如物流信息）：标题 title，地址 urlStr
 */
public class BuyWebView extends PushWebView {
}
