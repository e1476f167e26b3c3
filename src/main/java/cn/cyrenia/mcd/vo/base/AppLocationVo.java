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
}
