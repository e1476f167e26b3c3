package cn.cyrenia.vertify.activity.share;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的分享页（不在本代码里），收到 content、copyTxt、targetUrl、imgpath、shareGroupBuyPic
 */
public class ShareAct extends PlatformScreen {
}
