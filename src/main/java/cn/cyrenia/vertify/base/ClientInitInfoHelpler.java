/*
 * Keeps per-app client settings in one private SharedPreferences file, prefixing most keys with
 * clientFlag so several apps can share the file without clashing. updateCurrentFlag switches that
 * prefix for all later reads and writes and also records it under currentFlag. Every setter uses
 * commit, so it blocks until the file is written.
 */
package cn.cyrenia.vertify.base;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cyrenia.mcd.vo.reserve.liveService.BaiduiAddressVo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 客户端初始化信息（本地保存）
 */
public class ClientInitInfoHelpler {

    public static final String PREFS_NAME = "client_init_info";

    public SharedPreferences prefs;
    public String clientFlag;

    public ClientInitInfoHelpler(Context context, String clientFlag) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.clientFlag = clientFlag;
    }

    public boolean getIsDebug() {
        // isDebug is a single global key, not prefixed by clientFlag.
        return prefs.getBoolean("isDebug", false);
    }

    /** 记录当前打开的应用 */
    public void updateCurrentFlag(String flag) {
        this.clientFlag = flag;
        prefs.edit().putString("currentFlag", flag).commit();
    }

    public boolean getNeedSMS() {
        return prefs.getBoolean(clientFlag + "_needSMS", false);
    }

    public boolean getClientBaseNeedSMS() {
        return prefs.getBoolean(clientFlag + "_clientBaseNeedSMS", false);
    }

    /** 课程评价搜索历史，逗号分隔，最近的在前 */
    public String getLessonCommentSearchHistory() {
        return prefs.getString(clientFlag + "_lessonCommentSearchHistory", null);
    }

    public void setLessonCommentSearchHistory(String history) {
        prefs.edit().putString(clientFlag + "_lessonCommentSearchHistory", history).commit();
    }

    /** 音乐播放条状态，"1" 为已关闭 */
    public void setMusicPlayBarStatus(String status) {
        prefs.edit().putString(clientFlag + "_musicPlayBarStatus", status).commit();
    }

    /** 按 key 保存的地点列表（如选址的历史记录 "_InfoListData"），没有时为空列表 */
    public ArrayList<BaiduiAddressVo> getInfoDataList(String key) {
        // The key is appended to clientFlag with no separator, so callers pass keys that start
        // with "_": flag abc with key _InfoListData reads abc_InfoListData. A missing entry parses
        // "[]" into an empty list.
        return new Gson().fromJson(prefs.getString(clientFlag + key, "[]"), new TypeToken<ArrayList<BaiduiAddressVo>>() {
        }.getType());
    }

    public void setInfoDataList(String key, ArrayList<BaiduiAddressVo> list) {
        prefs.edit().putString(clientFlag + key, new Gson().toJson(list)).commit();
    }

    /** 用户选择的日本邮编地区（PostalCodeVo 的 json） */
    public void setUserPostalCodeHistory(String postalCodeJson) {
        prefs.edit().putString(clientFlag + "_userPostalCodeHistory", postalCodeJson).commit();
    }
}
