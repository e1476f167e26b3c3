/*
 * Everything the membership purchase screen needs: the cards on sale and the privileges they
 * bring, plus the name, agreement address and currency. The two lists hold PlusCardTypeVo and
 * PlusPowerInfoVo, and the single currencyCode applies to every card price in the reply.
 */
package cn.cyrenia.mcd.vo.person;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

import java.util.ArrayList;

/**
 * Plus 会员的购买信息：名称、协议地址、币种、可买的卡（serviceList）和会员特权（vipeQuitiesList）
 */
public class PlusDetailInfoVo extends BaseReturnVo {

    public String plusName;
    public String protocolUrl;
    public String currencyCode;
    public ArrayList<PlusCardTypeVo> serviceList;
    public ArrayList<PlusPowerInfoVo> vipeQuitiesList;

    public String getPlusName() {
        return plusName;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public ArrayList<PlusCardTypeVo> getServiceList() {
        return serviceList;
    }

    public ArrayList<PlusPowerInfoVo> getVipeQuitiesList() {
        return vipeQuitiesList;
    }
}
