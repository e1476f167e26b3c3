package cn.cyrenia.mcd.util.location;

/**
 * 地图上的一个点：纬度、经度和名称
 */
public class Location {

    public double lat;
    public double lng;
    public String name;

    public Location(double lat, double lng, String name) {
        this.lat = lat;
        this.lng = lng;
        this.name = name;
    }
}
