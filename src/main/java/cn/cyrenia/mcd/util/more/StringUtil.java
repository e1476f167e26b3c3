package cn.cyrenia.mcd.util.more;

import java.util.List;

/**
 * 字符串工具
 */
public class StringUtil {

    /** null、空串或 "null" 视为空 */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    public static String join(List<String> list, String separator) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    /** 空或数值为 0 的金额 */
    public static boolean isZero(String str) {
        return isNull(str) || new java.math.BigDecimal(str.trim()).signum() == 0;
    }

    public static boolean isNotZero(String str) {
        return !isZero(str);
    }
}
