/*
 * A named group of top-up amounts. WalletVo holds a list of these, and each group's list holds its
 * WalletMoneyItemVo cells.
 */
package cn.cyrenia.mcd.vo.person;

import java.util.ArrayList;

/**
 * 一组充值项
 */
public class WalletMoneyVo {

    public String name; //组名
    public ArrayList<WalletMoneyItemVo> list;

    public String getName() {
        return name;
    }

    public ArrayList<WalletMoneyItemVo> getList() {
        return list;
    }
}
