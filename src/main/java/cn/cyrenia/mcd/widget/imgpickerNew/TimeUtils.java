/*
 * Formats epoch-millisecond times as text in a caller-given SimpleDateFormat pattern with the
 * Chinese locale, and dates a photo by its file's last-modified time.
 */
package cn.cyrenia.mcd.widget.imgpickerNew;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String formatPhotoDate(long time) {
        return timeFormat(time, "yyyy-MM-dd");
    }

    public static String timeFormat(long time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(new Date(time));
    }

    public static String formatPhotoDate(String path) {
        File file = new File(path);
        if (file.exists()) {
            long time = file.lastModified();
            return formatPhotoDate(time);
        }
        // A missing file falls back to this fixed date string.
        return "1970-01-01";//默认时间
    }
}
