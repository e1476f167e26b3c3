/*
 * One end of a route for the navigation dialog: latitude, longitude and a display name.
 */
package cn.cyrenia.mcd.util.location;

/**
 * 导航的起点或终点：纬度、经度和名称
 */
public class Location {

    public double latitude;
    public double longitude;
    public String name;

    public Location(double latitude, double longitude, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
    }
}
