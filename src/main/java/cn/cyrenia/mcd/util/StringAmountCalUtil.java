package cn.cyrenia.mcd.util;

import java.math.BigDecimal;

/**
 * 金额字符串的计算
 */
public class StringAmountCalUtil {

    /** 两个金额相加，结果保留两位小数 */
    public static String add(String a, String b) {
        // BigDecimal built from strings avoids binary rounding, so "0.1" + "0.2" gives "0.30"; the
        // third decimal rounds half up, so "1.005" + "0" gives "1.01". Non-numeric text throws
        // NumberFormatException.
        return new BigDecimal(a).add(new BigDecimal(b)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
