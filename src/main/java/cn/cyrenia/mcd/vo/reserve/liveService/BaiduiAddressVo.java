/*
 * A chosen place: name, address, place id and coordinates held as doubles, with a setter for each
 * field so the place can be filled in step by step. The longitude field is named longtitude, and
 * its accessors and Java serialization use that exact name.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import java.io.Serializable;

/**
 * 地点：名称、地址、地点id 和经纬度
 */
public class BaiduiAddressVo implements Serializable {

    public String name;
    public String address;
    public String placeId;
    public double latitude;
    public double longtitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }
}
