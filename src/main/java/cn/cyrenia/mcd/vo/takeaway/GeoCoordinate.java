/*
 * A latitude and longitude pair whose constructor takes latitude first. The fields are public and
 * not final, so code can still assign them directly after construction.
 */
package cn.cyrenia.mcd.vo.takeaway;

/**
 * 经纬度坐标
 */
public class GeoCoordinate {

    public double latitude;
    public double longitude;

    public GeoCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
