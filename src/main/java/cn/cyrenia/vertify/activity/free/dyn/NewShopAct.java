package cn.cyrenia.vertify.activity.free.dyn;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的商家首页（不在本代码里），按 groupId 打开
 */
public class NewShopAct extends PlatformScreen {
}
