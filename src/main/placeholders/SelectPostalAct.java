/*
 * Placeholder for the first-commit screen cn.cyrenia.vertify.activity.mapAddress.SelectPostalAct, which
 * is still in pom.xml's exclude list (the postal issue brings it in). NavigationPostal starts it by class.
 * This file sits outside the package folders so that the exclude of the real file does not drop it, and
 * the real file is then not compiled from the source path. Delete this file and the placeholder source
 * root in pom.xml when SelectPostalAct leaves the exclude list.
 */
package cn.cyrenia.vertify.activity.mapAddress;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 邮编选择页面（还未编入）：只显示页面名称
 */
public class SelectPostalAct extends PlatformScreen {
}
