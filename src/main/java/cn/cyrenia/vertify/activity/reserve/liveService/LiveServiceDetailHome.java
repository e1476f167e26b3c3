package cn.cyrenia.vertify.activity.reserve.liveService;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的生活服务商家页（不在本代码里），按 shopId 打开
 */
public class LiveServiceDetailHome extends PlatformScreen {
}
