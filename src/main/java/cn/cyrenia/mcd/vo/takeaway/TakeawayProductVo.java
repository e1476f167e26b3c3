/*
 * Carries one product line of a takeaway order as display text: name, quantity, price, spec,
 * picture and the plus-price details; being Serializable, instances can go through Java
 * serialization whole.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.io.Serializable;

/**
 * 外卖订单中的一款商品
 */
public class TakeawayProductVo implements Serializable {

    public String productName;
    /**
     * Quantity is kept as text, like every price here, so it has to be parsed before any
     * arithmetic.
     */
    public String count;
    public String productPrice;
    public String standardStr;// 规格
    public String productPic;
    public String isPlus;// "1" 显示 plus 价
    public String plusPrice;
    public String priceTagUrl;// plus 价标签图
    public String priceSign;// 原价，"0" 为没有原价

    public String getProductName() {
        return productName;
    }

    public String getCount() {
        return count;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getStandardStr() {
        return standardStr;
    }

    public String getProductPic() {
        return productPic;
    }

    public String getIsPlus() {
        return isPlus;
    }

    public String getPlusPrice() {
        return plusPrice;
    }

    public String getPriceTagUrl() {
        return priceTagUrl;
    }

    public String getPriceSign() {
        return priceSign;
    }
}
