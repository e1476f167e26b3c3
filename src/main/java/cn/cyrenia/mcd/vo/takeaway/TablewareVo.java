/*
 * One choice in the tableware picker. number is display text such as "3份", not an int, and select
 * marks the chosen row; nothing here clears select on the other rows.
 */
package cn.cyrenia.mcd.vo.takeaway;

/**
 * 餐具份数选项，如 "3份"
 */
public class TablewareVo {

    public String number;
    public boolean select;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
