package cn.cyrenia.vertify.activity.buy;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的申请退款页（不在本代码里），收到 groupId、orderVo、orderId
 */
public class BuyRefundApplyAct extends PlatformScreen {
}
