package cn.cyrenia.vertify.activity.buy;

import cn.cyrenia.vertify.activity.AppBaseAct;

/**
 * 购物相关页面基类
 */
public abstract class BuyBaseAct extends AppBaseAct {
}
