/*
 * A PlatformScreen page, showing only its class name, that defines the intent extra keys and
 * request-origin code callers use to open it.
 */
package cn.cyrenia.vertify.activity.xmpp;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 在线客服聊天（平台的 XMPP 聊天页，不在本代码里）：客服信息在 SERVER_INFO_PARAM（ServerInfoVo）
 */
public class XChatAct extends PlatformScreen {

    public static final String REQUEST_FROM_PARAM = "requestFrom";
    public static final String SERVER_INFO_PARAM = "serverInfo";
    /** 从页面（如订单详情）打开 */
    public static final int REQUEST_FORM_PAGE = 1;
}
