/*
 * Parses server JSON with one shared Gson. Lookups go through node(), which parses the whole text
 * and returns one child of the root object. Each parse method then checks the child's kind, maps
 * it and catches any exception, returning null or 0 instead of throwing. node and toJson do not
 * catch.
 */
package cn.cyrenia.mcd.util.jsonparse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 接口返回 json 的解析；列表默认在 "item" 节点下，解析失败返回 null
 */
public class JsonParserDyn {

    public static final String DEFAULT_LIST_NODE = "item";

    public static Gson gson = new Gson();

    public static ArrayList parseJson2List(String json, Type type) {
        return parseJson2List(json, type, DEFAULT_LIST_NODE);
    }

    public static ArrayList parseJson2List(String json, Type type, String node) {
        try {
            JsonElement element = node(json, node);
            // A missing node or a non-array gives null, not an empty list; type must describe an
            // ArrayList because the result is cast to one.
            return element == null || !element.isJsonArray() ? null : (ArrayList) gson.fromJson(element, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 解析 node 节点下的列表，类型由 type 给出 */
    public static <T> T parseItem2Vo(String json, Type type, String node) {
        // This is parseJson2List under a cast, so T must be the list type that type describes.
        return (T) parseJson2List(json, type, node);
    }

    /** 读取根对象下某个节点的整数值，没有或不是数字时为 0 */
    public static int parseJsonByNodeNameAsInt(String json, String node) {
        try {
            JsonElement element = node(json, node);
            // A numeric string such as "12" also converts; an object, an array, a JSON null or
            // text like "a" throws inside the try and gives 0.
            return element == null ? 0 : element.getAsInt();
        } catch (Exception e) {
            return 0;
        }
    }

    public static <T> T parseJson2Vo(String json, Class<T> cls) {
        try {
            JsonElement root = new JsonParser().parse(json);
            // A root array or primitive gives null.
            return root.isJsonObject() ? gson.fromJson(root, cls) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 根对象下某个节点的文本（对象或数组为其 json），没有或解析失败时为 null */
    public static String parseJsonByNodeName(String json, String node) {
        try {
            JsonElement element = node(json, node);
            // For {"a":5}, node a gives "5"; for {"a":{"b":1}} it gives {"b":1}.
            return element == null || element.isJsonNull() ? null
                    : element.isJsonPrimitive() ? element.getAsString() : element.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** 取出根对象下的某个节点，没有时返回 null */
    public static JsonElement node(String json, String node) {
        // Each call parses the text afresh, so the four-argument parseJson2List parses it twice;
        // malformed text throws here for the caller to catch.
        JsonElement root = new JsonParser().parse(json);
        if (!root.isJsonObject()) {
            return null;
        }
        JsonObject obj = root.getAsJsonObject();
        return obj.has(node) ? obj.get(node) : null;
    }

    /** 解析根对象下 node 节点的对象，没有或不是对象时为 null */
    public static <T> T parseJson2Vo(String json, Class<T> cls, String node) {
        try {
            JsonElement element = node(json, node);
            return element == null || !element.isJsonObject() ? null : gson.fromJson(element, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 解析 node 节点下的列表，并把根对象下 countNode 的值（总条数）放入每一项的同名字段 */
    public static ArrayList parseJson2List(String json, Type type, String node, String countNode) {
        try {
            JsonElement element = node(json, node);
            if (element == null || !element.isJsonArray()) {
                return null;
            }
            JsonElement count = node(json, countNode);
            for (JsonElement item : element.getAsJsonArray()) {
                if (count != null && item.isJsonObject()) {
                    // The root count is added to each object in the array under the countNode name
                    // before mapping, so every item's field of that name receives the total.
                    item.getAsJsonObject().add(countNode, count);
                }
            }
            return (ArrayList) gson.fromJson(element, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object vo) {
        return gson.toJson(vo);
    }
}
