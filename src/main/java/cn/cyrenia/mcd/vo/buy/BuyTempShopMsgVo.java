package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;

/**
 * 限时抢购购物车缓存项
 */
public class BuyTempShopMsgVo implements Serializable {
}
