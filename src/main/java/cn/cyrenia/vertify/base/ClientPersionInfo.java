/*
 * Gives read-only access to member data held in a private SharedPreferences file. Keys carry no
 * app prefix, and each getter returns null, or 0 for showPowerTip, when nothing was stored.
 */
package cn.cyrenia.vertify.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 平台会员信息（本地保存，由平台登录写入）
 */
public class ClientPersionInfo {

    public static final String PREFS_NAME = "client_persion_info";

    public SharedPreferences prefs;

    public ClientPersionInfo(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return prefs.getString("userId", null);
    }

    public String getUserViewPower() {
        return prefs.getString("viewPower", null);
    }

    public int getUserShowPowerTip() {
        return prefs.getInt("showPowerTip", 0);
    }

    public String getUserPowerTipTitle() {
        return prefs.getString("powerTipTitle", null);
    }

    public String getUserPowerTipUrl() {
        return prefs.getString("powerTipUrl", null);
    }

    /** 头像地址 */
    public String getUserHeadFace() {
        return prefs.getString("headFace", null);
    }

    public String getUserToken() {
        return prefs.getString("token", null);
    }
}
