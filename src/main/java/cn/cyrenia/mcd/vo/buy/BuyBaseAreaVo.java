/*
 * A province and a city, each with a display name and an id held as text.
 */
package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;

/**
 * 省、市
 */
public class BuyBaseAreaVo implements Serializable {

    public String province;
    public String provinceId;
    public String city;
    public String cityId;

    public String getProvince() {
        return province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }
}
