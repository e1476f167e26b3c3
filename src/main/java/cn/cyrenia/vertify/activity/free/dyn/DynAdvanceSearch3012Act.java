package cn.cyrenia.vertify.activity.free.dyn;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的高级搜索页面（不在本代码里），由搜索配置 json、functionJson 打开
 */
public class DynAdvanceSearch3012Act extends PlatformScreen {
}
