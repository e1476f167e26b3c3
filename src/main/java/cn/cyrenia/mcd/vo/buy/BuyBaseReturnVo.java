package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;

/**
 * 购物相关返回数据基类
 */
public class BuyBaseReturnVo implements Serializable {
}
