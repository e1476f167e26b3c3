package cn.cyrenia.vertify.activity.infoRelease;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的信息发布分类页（不在本代码里），从这里再发一条
 */
public class InfoCategoryNine extends PlatformScreen {
}
