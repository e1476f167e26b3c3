/*
 * Takes the resultStatus value out of a semicolon-separated result string. Other parts are
 * skipped, and a null input leaves the status null.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 支付宝支付结果，格式为 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                // If several parts start with resultStatus=, the last one wins.
                resultStatus = value(part, "resultStatus=");
            }
        }
    }

    private static String value(String part, String key) {
        String content = part.substring(key.length());
        // Braces are stripped only when both are present: "{9000}" gives 9000, while "9000" stays
        // as it is.
        if (content.startsWith("{") && content.endsWith("}")) {
            content = content.substring(1, content.length() - 1);
        }
        return content;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
