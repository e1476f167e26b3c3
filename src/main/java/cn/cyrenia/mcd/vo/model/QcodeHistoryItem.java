/*
 * Pairs a ZXing decode Result with an optional note, and getDisplayText picks which of the two a
 * history list shows.
 */
package cn.cyrenia.mcd.vo.model;

import com.google.zxing.Result;

/**
 * 一条扫描历史：扫描结果及其说明
 */
public class QcodeHistoryItem {

    public Result result;
    public String details;

    public QcodeHistoryItem(Result result, String details) {
        this.result = result;
        this.details = details;
    }

    public Result getResult() {
        return result;
    }

    /** 有说明时显示说明，否则显示扫描内容 */
    public String getDisplayText() {
        // Both null and "" count as no note. For example, details "" with scanned text "abc"
        // yields "abc".
        return details == null || details.length() == 0 ? result.getText() : details;
    }
}
