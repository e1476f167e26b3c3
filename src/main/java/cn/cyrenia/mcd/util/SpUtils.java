/*
 * Reads and writes strings in the one private preferences file "config", so every caller shares
 * one key space.
 */
package cn.cyrenia.mcd.util;

import android.content.Context;

/**
 * 本地保存的简单设置（SharedPreferences）
 */
public class SpUtils {

    public static final String NAME = "config";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so an immediate
        // getString already sees the new value.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
