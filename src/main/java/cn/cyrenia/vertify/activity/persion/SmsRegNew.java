package cn.cyrenia.vertify.activity.persion;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的短信验证注册页面（不在本代码里）
 */
public class SmsRegNew extends PlatformScreen {
}
