/*
 * One cell of the top-up grid. Heading rows and amount rows share this single type and are told
 * apart by dateType, so they can sit in one list. Every field has a setter, so items can be built
 * or changed in code and not only filled from a reply.
 */
package cn.cyrenia.mcd.vo.person;

/**
 * 充值金额表格中的一项：dateType 0 为组标题，1 为可选的金额
 */
public class WalletMoneyItemVo {

    public String chargeId;
    public String price; //充值金额
    public String chargeDesc; //赠送说明
    /**
     * Filled on heading rows (dateType 0). chargeId, price and chargeDesc apply to dateType 1
     * rows.
     */
    public String groupTitle;
    public int dateType;
    /**
     * Nothing in this class limits selection to one item, so code that sets one to true has to
     * clear the others itself.
     */
    public boolean select;

    public String getChargeId() {
        return chargeId;
    }

    public void setChargeId(String chargeId) {
        this.chargeId = chargeId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getChargeDesc() {
        return chargeDesc;
    }

    public void setChargeDesc(String chargeDesc) {
        this.chargeDesc = chargeDesc;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
