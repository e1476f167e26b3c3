/*
 * Stores scanned barcode results in one SQLite table, whose AUTOINCREMENT id keeps insertion
 * order. addHistoryItem writes the text, format name and timestamp of a ZXing Result, and
 * addHistoryItemDetails later attaches a note to the newest row with matching text.
 * buildHistoryItems rebuilds Results newest first, and deleteHistoryItem uses that same
 * newest-first order to turn a list position into a row.
 */
package cn.cyrenia.mcd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.cyrenia.mcd.vo.model.QcodeHistoryItem;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码扫描历史，最新的在前
 */
public class CaptureHistoryManager extends SQLiteOpenHelper {

    public static final String DB_NAME = "capture_history.db";
    public static final String TABLE = "history";

    public CaptureHistoryManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // details stays NULL until addHistoryItemDetails fills it.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, text TEXT, format TEXT,"
                + " timestamp INTEGER, details TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards all scan history.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void addHistoryItem(Result result) {
        ContentValues values = new ContentValues();
        values.put("text", result.getText());
        // Stores the enum name so buildHistoryItems can restore it with valueOf; a missing format
        // is stored as SQL NULL.
        values.put("format", result.getBarcodeFormat() == null ? null : result.getBarcodeFormat().name());
        values.put("timestamp", result.getTimestamp());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** 给内容为 text 的最近一条记录加上说明 */
    public void addHistoryItemDetails(String text, String details) {
        SQLiteDatabase db = getWritableDatabase();
        // When the same text was scanned several times, only the newest scan (highest id) gets the
        // details; no match changes nothing.
        Cursor c = db.rawQuery("SELECT id FROM " + TABLE + " WHERE text = ? ORDER BY id DESC LIMIT 1", new String[] { text });
        if (c.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("details", details);
            db.update(TABLE, values, "id = ?", new String[] { c.getString(0) });
        }
        c.close();
    }

    public List<QcodeHistoryItem> buildHistoryItems() {
        List<QcodeHistoryItem> items = new ArrayList<QcodeHistoryItem>();
        Cursor c = getReadableDatabase().rawQuery("SELECT text, format, timestamp, details FROM " + TABLE
                + " ORDER BY id DESC", null);
        while (c.moveToNext()) {
            // NULL maps back to a null format; any other value must be a BarcodeFormat name, as
            // written by addHistoryItem.
            BarcodeFormat format = c.isNull(1) ? null : BarcodeFormat.valueOf(c.getString(1));
            // Raw bytes and result points are not stored, so rebuilt Results carry null for both.
            Result result = new Result(c.getString(0), null, null, format, c.getLong(2));
            items.add(new QcodeHistoryItem(result, c.getString(3)));
        }
        c.close();
        return items;
    }

    /** 删除列表中第 position 条（按 buildHistoryItems 的顺序） */
    public void deleteHistoryItem(int position) {
        SQLiteDatabase db = getWritableDatabase();
        // Uses the same ORDER BY id DESC as buildHistoryItems, so position 0 is the newest; with
        // ids 3, 7 and 9, position 1 deletes id 7. A position past the end finds no row and
        // deletes nothing.
        Cursor c = db.rawQuery("SELECT id FROM " + TABLE + " ORDER BY id DESC LIMIT 1 OFFSET ?",
                new String[] { String.valueOf(position) });
        if (c.moveToFirst()) {
            db.delete(TABLE, "id = ?", new String[] { c.getString(0) });
        }
        c.close();
    }

    public void clearHistory() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
