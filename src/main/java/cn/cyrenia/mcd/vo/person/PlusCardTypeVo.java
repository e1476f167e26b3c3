/*
 * One purchasable membership card. All prices are Strings, and monthPrice comes precomputed in the
 * reply rather than being derived here, so nothing in this class keeps it consistent with price.
 */
package cn.cyrenia.mcd.vo.person;

import java.io.Serializable;

/**
 * 一种 Plus 会员卡：type 1 年卡、2 季卡、3 月卡；价格、原价（可为空）和折合每月的价格
 */
public class PlusCardTypeVo implements Serializable {

    public String type;
    public String price;
    public String originalPrice;
    public String monthPrice;

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getMonthPrice() {
        return monthPrice;
    }
}
