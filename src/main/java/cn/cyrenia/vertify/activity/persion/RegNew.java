package cn.cyrenia.vertify.activity.persion;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的注册页面（不在本代码里）
 */
public class RegNew extends PlatformScreen {
}
