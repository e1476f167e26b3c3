package cn.cyrenia.vertify.activity.payAct;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的我的订单列表（不在本代码里），按 status（虚拟订单带 isVirtual）打开
 */
public class BuyMyOrderList extends PlatformScreen {
}
