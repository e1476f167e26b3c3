package cn.cyrenia.vertify.activity.xmpp.xf;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的消息中心页面（不在本代码里）
 */
public class XfMsgCenter extends PlatformScreen {
}
