/*
 * One selectable delivery or pickup day with the time slots offered on it; the select flags on the
 * day and its slots are the only state changed here.
 */
package cn.cyrenia.mcd.vo.takeaway;

import java.util.ArrayList;

/**
 * 外送/自取时间：一天及其可选时间段
 */
public class TakeawayDayTimeVo {

    public String dayTime;// 如 "今天"
    /**
     * Starts as an empty list rather than null, so a day can be iterated before any slots are
     * added.
     */
    public ArrayList<TakeawayHourTimeVo> hourTime = new ArrayList<>();
    public boolean select;

    public String getDayTime() {
        return dayTime;
    }

    public ArrayList<TakeawayHourTimeVo> getHourTime() {
        return hourTime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
