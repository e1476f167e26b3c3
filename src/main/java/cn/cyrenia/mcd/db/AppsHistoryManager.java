/*
 * Keeps, for each user, the app list the server returned, plus a local column clientUpdateTime
 * that records which resource-package time was last downloaded on this device. saveApps merges a
 * new server list into the table and carries each app's stored clientUpdateTime over. getAll reads
 * a user's list back, and updateClientUpdateTime and resetAllLastTime rewrite only the local
 * column. A row that has never been downloaded, or has been reset, holds
 * HQCHApplication.lastUpdateTimeFlag in that column.
 */
package cn.cyrenia.mcd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.cyrenia.mcd.vo.model.AppListResult;
import cn.welrotra.ckj20000888.HQCHApplication;

import java.util.ArrayList;

/**
 * 每个用户的应用记录，以及每个应用本机资源包的更新时间（clientUpdateTime）
 */
public class AppsHistoryManager extends SQLiteOpenHelper {

    public static final String DB_NAME = "apps_history.db";
    public static final String TABLE = "apps";

    public AppsHistoryManager(Context context) {
        // Schema version 1; raising this number makes the helper run onUpgrade on existing
        // installs.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is TEXT, and the composite key lets the same app id be stored once per
        // user.
        db.execSQL("CREATE TABLE " + TABLE + " (userId TEXT, id TEXT, name TEXT, iconUrl TEXT, isTheme TEXT,"
                + " isVip TEXT, themeAppId TEXT, appVersion TEXT, androidSize TEXT, updateTime TEXT,"
                + " clientUpdateTime TEXT, PRIMARY KEY (userId, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every stored row, including the local download times, and rebuilds an
        // empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * 保存服务器返回的应用；已有的应用保留本机的更新时间，并写回到传入的应用上
     */
    public void saveApps(ArrayList<AppListResult.AppVo> apps, String userId) {
        if (apps == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        for (AppListResult.AppVo app : apps) {
            // Default for an app not yet stored for this user; it is the same marker
            // resetAllLastTime writes.
            String clientTime = HQCHApplication.lastUpdateTimeFlag;
            // The existing clientUpdateTime must be read before writing, because CONFLICT_REPLACE
            // below replaces the whole row; without this read, every save would wipe the local
            // download time.
            Cursor c = db.rawQuery("SELECT clientUpdateTime FROM " + TABLE + " WHERE userId = ? AND id = ?",
                    new String[] { userId, app.getId() });
            if (c.moveToFirst()) {
                clientTime = c.getString(0);
            }
            c.close();
            // The caller's object is updated too, so the caller can compare its updateTime with
            // clientUpdateTime straight after saving.
            app.setClientUpdateTime(clientTime);
            ContentValues values = new ContentValues();
            values.put("userId", userId);
            values.put("id", app.getId());
            values.put("name", app.getName());
            values.put("iconUrl", app.getIconUrl());
            values.put("isTheme", app.getIsTheme());
            values.put("isVip", app.getIsVip());
            values.put("themeAppId", app.getThemeAppId());
            values.put("appVersion", app.getAppVersion());
            values.put("androidSize", app.getAndroidSize());
            values.put("updateTime", app.getUpdateTime());
            values.put("clientUpdateTime", clientTime);
            // REPLACE deletes the old (userId, id) row and inserts a new one, so a re-saved app
            // gets a new rowid and moves to the end of getAll's order. Apps missing from the new
            // list stay in the table.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public ArrayList<AppListResult.AppVo> getAll(String userId) {
        ArrayList<AppListResult.AppVo> list = new ArrayList<AppListResult.AppVo>();
        // Ordering by rowid gives the order in which rows were last written by saveApps; an
        // unknown userId gives an empty list.
        Cursor c = getReadableDatabase().rawQuery("SELECT id, name, iconUrl, isTheme, isVip, themeAppId, appVersion,"
                + " androidSize, updateTime, clientUpdateTime FROM " + TABLE + " WHERE userId = ? ORDER BY rowid",
                new String[] { userId });
        while (c.moveToNext()) {
            AppListResult.AppVo app = new AppListResult.AppVo();
            app.id = c.getString(0);
            app.name = c.getString(1);
            app.iconUrl = c.getString(2);
            app.isTheme = c.getString(3);
            app.isVip = c.getString(4);
            app.themeAppId = c.getString(5);
            app.appVersion = c.getString(6);
            app.androidSize = c.getString(7);
            app.updateTime = c.getString(8);
            app.clientUpdateTime = c.getString(9);
            list.add(app);
        }
        c.close();
        return list;
    }

    /** 资源包下载完后记录它的更新时间 */
    public void updateClientUpdateTime(String appId, String updateTime) {
        ContentValues values = new ContentValues();
        values.put("clientUpdateTime", updateTime);
        // Matches on id alone, so the time changes for that app under every user that has it.
        getWritableDatabase().update(TABLE, values, "id = ?", new String[] { appId });
    }

    /** 清除缓存后，所有应用都要重新下载 */
    public void resetAllLastTime() {
        ContentValues values = new ContentValues();
        values.put("clientUpdateTime", HQCHApplication.lastUpdateTimeFlag);
        // With no WHERE clause, every row of every user gets the marker again.
        getWritableDatabase().update(TABLE, values, null, null);
    }
}
