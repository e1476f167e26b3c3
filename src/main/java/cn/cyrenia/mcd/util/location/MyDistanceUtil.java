/*
 * Parses "longitude,latitude" text into a LatLng, or gives null on any bad input.
 */
package cn.cyrenia.mcd.util.location;

import com.google.android.gms.maps.model.LatLng;

/**
 * 位置换算
 */
public class MyDistanceUtil {

    /** "经度,纬度" 转成 LatLng；为空或格式不对时为 null */
    public static LatLng entity4Str(String location) {
        try {
            String[] lngLat = location.split(",");
            // The order is swapped: "116.4,39.9" gives latitude 39.9.
            return new LatLng(Double.parseDouble(lngLat[1].trim()), Double.parseDouble(lngLat[0].trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
