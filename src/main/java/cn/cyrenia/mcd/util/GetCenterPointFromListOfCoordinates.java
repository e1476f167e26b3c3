/*
 * Averages the points as 3D unit vectors and turns the mean back into latitude and longitude, so
 * points on both sides of ±180° longitude average correctly.
 */
package cn.cyrenia.mcd.util;

import cn.cyrenia.mcd.vo.takeaway.GeoCoordinate;

import java.util.ArrayList;

/**
 * 求多个经纬度点的地理中心（球面上的平均位置）
 */
public class GetCenterPointFromListOfCoordinates {

    public static GeoCoordinate getCenterPoint(ArrayList<GeoCoordinate> points) {
        double x = 0, y = 0, z = 0;
        // Each point becomes a unit vector: x and y in the equatorial plane, z toward the north
        // pole.
        for (GeoCoordinate point : points) {
            double lat = Math.toRadians(point.getLatitude());
            double lng = Math.toRadians(point.getLongitude());
            x += Math.cos(lat) * Math.cos(lng);
            y += Math.cos(lat) * Math.sin(lng);
            z += Math.sin(lat);
        }
        // An empty list divides 0 by 0 and gives NaN for both coordinates.
        x /= points.size();
        y /= points.size();
        z /= points.size();
        // For (0,0) and (0,90): x = 0.5, y = 0.5, z = 0, so the latitude is 0 and the longitude is
        // atan2(0.5, 0.5) = 45.
        return new GeoCoordinate(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x)));
    }
}
