/*
 * One time slot within a day, holding its display time and a select flag that only setSelect
 * changes.
 */
package cn.cyrenia.mcd.vo.takeaway;

/**
 * 外送/自取时间：某一天中的一个时间段
 */
public class TakeawayHourTimeVo {

    public String detailTime;// 如 "12:30"
    public boolean select;

    public String getDetailTime() {
        return detailTime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
