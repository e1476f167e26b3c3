package cn.cyrenia.mcd.util.jsonparse;

/**
 * 接口返回 json 的解析，与 JsonParserDyn 相同
 */
public class JsonParserUtil extends JsonParserDyn {
}
