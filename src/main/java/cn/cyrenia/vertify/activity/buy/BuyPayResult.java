package cn.cyrenia.vertify.activity.buy;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的支付结果页（不在本代码里），收到 buyOrderVo、isVirtual、isWallet
 */
public class BuyPayResult extends PlatformScreen {
}
