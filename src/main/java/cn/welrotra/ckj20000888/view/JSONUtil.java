/*
 * Turns a JSON string into an instance of a given Result subtype, using shared Gson and JsonParser
 * instances.
 */
package cn.welrotra.ckj20000888.view;

import cn.cyrenia.mcd.vo.model.Result;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

public class JSONUtil {

    public static Gson gson = new Gson();
    public static JsonParser jsonParser = new JsonParser();

    /**
     * 解析json，返回Result
     */
    public static <T extends Result> T parserJson(String jsonStr, Class<T> type) {

        T r = null;
        try {
            // The string is first parsed into a tree and then bound to type; any failure, such as
            // malformed JSON, is printed and null is returned.
            r = gson.fromJson(jsonParser.parse(jsonStr), type);
            return r;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }


}
