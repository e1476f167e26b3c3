/*
 * Thin wrappers over JsonParserDyn for shop replies, using its node lookup and shared Gson. Each
 * one returns null instead of throwing on bad input.
 */
package cn.cyrenia.mcd.vo.buy;

import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 购物相关 json 解析
 */
public class JsonParserBuy {

    /** 解析根对象下 node 节点的对象，失败返回 null */
    public static <T> T parseJson2VoByNode(String json, Class<T> cls, String node) {
        try {
            JsonElement element = JsonParserDyn.node(json, node);
            // Works like JsonParserDyn.parseJson2Vo with a node: a missing node or a non-object
            // gives null.
            return element == null || !element.isJsonObject() ? null : JsonParserDyn.gson.fromJson(element, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 把整个返回解析为对象，失败返回 null */
    public static <T> T parseJson2Vo(String json, Class<T> cls) {
        return JsonParserDyn.parseJson2Vo(json, cls);
    }

    /** 根对象下 node 节点的文本，没有时为 null */
    public static String parseNodeResult(String json, String node) {
        return JsonParserDyn.parseJsonByNodeName(json, node);
    }

    /** 解析 "item" 节点下的列表，失败返回 null */
    public static ArrayList parseJson2List(String json, Type type) {
        // Always reads the "item" node.
        return JsonParserDyn.parseJson2List(json, type);
    }
}
