/*
 * Does decimal arithmetic and number formatting on doubles and floats. The arithmetic methods turn
 * each operand into a BigDecimal through its string form, compute there, then convert back to
 * Double, so results follow decimal digits rather than binary fractions. The formatting methods
 * use java.text number formats with explicit rounding modes; two of them follow the default
 * locale, and one fixes Locale.US so its output can be parsed back.
 */
package cn.cyrenia.mcd.util;

import cn.cyrenia.mcd.util.more.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class BigDecimalUtil {
    /**
     * Double.toString gives the shortest decimal form, so add(0.1, 0.2) computes 0.1 + 0.2 = 0.3
     * exactly and returns 0.3, not 0.30000000000000004.
     */
    public static Double add(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return Double.valueOf(b1.add(b2).doubleValue());
    }

    /**
     * String.valueOf(float) keeps the float's own short form, so 0.1f enters as 0.1 rather than
     * its widened double expansion; roundingMode takes the int constants of BigDecimal.
     */
    public static BigDecimal calculateMultiplyFloatRound(float price, float userAmount, int newScale, int roundingMode) {
        return new BigDecimal(String.valueOf(price)).multiply(new BigDecimal(String.valueOf(userAmount))).setScale(newScale, roundingMode);
    }

    public static int compare(double v1, double v2) {
        BigDecimal d1 = new BigDecimal(Double.toString(v1));
        BigDecimal d2 = new BigDecimal(Double.toString(v2));
        return d1.compareTo(d2);
    }

    public static Double divide(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // Keeps 10 decimal places with mode 4 (ROUND_HALF_UP); a zero divisor makes
        // BigDecimal.divide throw ArithmeticException.
        return Double.valueOf(b1.divide(b2, 10, 4).doubleValue());
    }

    /**
     * Whole values print without a fraction, so 3.0 gives "3" while 3.5 gives "3.5"; a null
     * argument throws NullPointerException on unboxing.
     */
    public static String doubleTrans(Double d) {
        if (Math.round(d.doubleValue()) - d.doubleValue() == 0.0d) {
            return String.valueOf((long) d.doubleValue());
        }
        return String.valueOf(d);
    }

    public static Double format(double v, int scale) {
        // Unlike the other methods, new BigDecimal(double) takes the exact binary value, so 2.675,
        // which is stored slightly below that, rounds half-up at scale 2 to 2.67.
        return Double.valueOf(new BigDecimal(v).setScale(scale, 4).doubleValue());
    }

    public static String formatNumber(int decimalDigits, String sourceValue) {
        return sourceValue;
    }

    public static String formatNumber2(int decimalDigits, String sourceValue) {
        if (StringUtil.isNotNull(sourceValue)) {
            // Values that match neither pattern are returned unchanged, and null or empty input
            // gives "".
            if (sourceValue.matches("-?[0-9]+.?[0-9]+") || sourceValue.matches("-?[0-9]+")) {
                try {
                    Double value = Double.valueOf(Double.parseDouble(sourceValue));
                    DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
                    String pattern = "#";
                    // With one digit the "#.0" pattern forces a fraction digit, so "12.25" rounds
                    // up to "12.3" and "12" becomes "12.0"; otherwise "#" with at most
                    // decimalDigits fraction digits turns "12.00" into "12".
                    if (decimalDigits == 1) {
                        pattern = "#.0";
                    }
                    df.applyPattern(pattern);
                    df.setMaximumFractionDigits(decimalDigits);
                    df.setMinimumIntegerDigits(1);
                    // UP rounds away from zero at the cut, so "12.341" with two digits gives
                    // "12.35" and "12.5" with zero digits gives "13".
                    df.setRoundingMode(RoundingMode.UP);
                    return df.format(value);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
            return sourceValue;
        }
        return "";
    }

    public static Double formatRoundUp(double v, int scale) {
        // Locale.US and disabled grouping keep the text to digits and a dot, which Double.valueOf
        // needs to parse it back; with scale 1, 1.25 formats to "1.3" and returns 1.3.
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setGroupingUsed(false);
        nf.setRoundingMode(RoundingMode.HALF_UP);
        nf.setMinimumFractionDigits(scale);
        nf.setMaximumFractionDigits(scale);
        return Double.valueOf(nf.format(v));
    }

    public static void main(String[] args) {
        System.out.println(">>formatNumber2>>" + formatNumber2(2, "12.01"));
        System.out.println(">>formatNumber2>>" + formatNumber2(2, "12.11"));
        System.out.println(">>formatNumber2>>" + formatNumber2(2, "12.00"));
        System.out.println(">>formatNumber2>>" + formatNumber2(2, "12.10"));
    }

    public static String moneyFormat(Double d) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(3);
        // FLOOR rounds toward negative infinity, so 1234.567 gives "1,234.56" in a default locale
        // that groups with commas.
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(d.doubleValue());
    }

    public static Double multiply(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return Double.valueOf(b1.multiply(b2).doubleValue());
    }

    public static Double subtract(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return Double.valueOf(b1.subtract(b2).doubleValue());
    }

    /**
     * String.valueOf on a null Double yields "null", which the BigDecimal constructor rejects with
     * NumberFormatException.
     */
    public static BigDecimal calculateMultiplyFloatRound(Double price, Double userAmount, int newScale, int roundingMode) {
        return new BigDecimal(String.valueOf(price)).multiply(new BigDecimal(String.valueOf(userAmount))).setScale(newScale, roundingMode);
    }
}
