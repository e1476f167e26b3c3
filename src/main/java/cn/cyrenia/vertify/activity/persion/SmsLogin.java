package cn.cyrenia.vertify.activity.persion;

import cn.cyrenia.vertify.base.PlatformScreen;

/**
 * 平台的短信验证码登录页面（不在本代码里）
 */
public class SmsLogin extends PlatformScreen {
}
