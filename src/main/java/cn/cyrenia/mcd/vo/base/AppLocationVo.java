/*
 * Holds the last known position as address parts, coordinates and two region codes. It is
 * Serializable, so it can be passed whole through Java serialization. The fields are public, and
 * only city, street and the coordinates have setters.
 */
package cn.cyrenia.mcd.vo.base;

import java.io.Serializable;

/**
 * 当前定位信息
 */
public class AppLocationVo implements Serializable {

    public String country;
    public String province;
    public String city;
    public String street;
    /**
     * Coordinates default to 0.0 until set, so a zero position cannot be told apart from one never
     * filled in.
     */
    public double latitude;
    public double longitude;
    public String adCode;
    public String cityCode;

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCityCode() {
        return cityCode;
    }
}
