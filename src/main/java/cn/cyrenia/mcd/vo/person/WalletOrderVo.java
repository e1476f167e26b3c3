/*
 * One wallet history line. The sign is part of the price text, so a price such as "+20" is income,
 * and rewardPrice is the bonus share of that amount. count carries the total number of records on
 * each line.
 */
package cn.cyrenia.mcd.vo.person;

/**
 * 钱包消费记录：price 带符号（"+" 为收入），rewardPrice 为其中的赠送金，count 为记录总数
 */
public class WalletOrderVo {

    public String name;
    public String sourceId; //来源单号
    public String createTime;
    public String price;
    public String rewardPrice;
    public int count;

    public String getName() {
        return name;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPrice() {
        return price;
    }

    public String getRewardPrice() {
        return rewardPrice;
    }

    public int getCount() {
        return count;
    }
}
