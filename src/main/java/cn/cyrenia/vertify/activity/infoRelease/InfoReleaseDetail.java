package cn.cyrenia.vertify.activity.infoRelease;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的信息详情页（不在本代码里），按 infoReleaseId 打开
 */
public class InfoReleaseDetail extends PlatformScreen {
}
