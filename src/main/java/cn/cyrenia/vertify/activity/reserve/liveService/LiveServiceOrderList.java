package cn.cyrenia.vertify.activity.reserve.liveService;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的生活服务订单列表（不在本代码里）
 */
public class LiveServiceOrderList extends PlatformScreen {
}
