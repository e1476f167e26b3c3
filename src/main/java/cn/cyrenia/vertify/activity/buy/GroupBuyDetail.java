package cn.cyrenia.vertify.activity.buy;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的拼团详情页（不在本代码里），按 groupProductId、managerOrderId 打开
 */
public class GroupBuyDetail extends PlatformScreen {
}
