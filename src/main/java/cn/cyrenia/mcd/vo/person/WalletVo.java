/*
 * The wallet screen's reply: balance and bonus as Strings, and the top-up amounts grouped into
 * WalletMoneyVo lists. Check result before the rest, because 0 signals an expired login, not an
 * empty wallet.
 */
package cn.cyrenia.mcd.vo.person;

import java.util.ArrayList;

/**
 * 钱包详情：余额、赠送金和按组排列的充值项；result 为 0 表示登录已过期
 */
public class WalletVo {

    public int result;
    public String resultMsg;
    public String price; //余额
    public String rewardPrice; //赠送金
    public ArrayList<WalletMoneyVo> item;

    public int getResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getPrice() {
        return price;
    }

    public String getRewardPrice() {
        return rewardPrice;
    }

    public ArrayList<WalletMoneyVo> getItem() {
        return item;
    }
}
