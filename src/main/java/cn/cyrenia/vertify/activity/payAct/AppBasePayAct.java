package cn.cyrenia.vertify.activity.payAct;

import cn.cyrenia.vertify.activity.AppBaseAct;

/**
 * 支付页面基类：支付页面与其他平台页面共用AppBaseAct的成员(会员、加载框、提示、结果判断)
 */
public abstract class AppBasePayAct extends AppBaseAct {
}
