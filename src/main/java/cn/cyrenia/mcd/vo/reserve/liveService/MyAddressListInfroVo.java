/*
 * One saved delivery address, as listed and edited by the user. Most fields have only getters;
 * edit is the one field with a setter. The two availability flags differ in type: isOutRange is a
 * String whose flag value is "1", while isUnavailable is an int whose flag value is 1.
 */
package cn.cyrenia.mcd.vo.reserve.liveService;

import java.io.Serializable;

/**
 * 我的收货地址
 */
public class MyAddressListInfroVo implements Serializable {

    public String addressId;
    /**
     * No setters exist and nothing here recomputes this field, so it does not change when
     * baiduAddress or detailAddress differ from it.
     */
    public String addressName;// 地图地址 + 详细地址
    public String baiduAddress;// 地图选出的地址
    public String detailAddress;
    public String contactPerson;
    public String contactPhone;
    public String sex;// 1 男 2 女
    /**
     * Longitude comes first: "116.40,39.90" is longitude 116.40 and latitude 39.90, which is the
     * reverse of GeoCoordinate's constructor order. Swapping the two parts misplaces the point.
     */
    public String location;// "lng,lat"
    public String postalcode;
    public String postalId;
    public String postalName;
    public String areaName;
    public String areaId;
    public String cityId;
    public String provinceId;
    public String countryCode;
    /**
     * The out-of-range flag is text, while the next one is an int. Code that tests both must
     * compare "1" and 1 respectively.
     */
    public String isOutRange;// "1" 超出配送范围
    public int isUnavailable;// 1 不可用
    public String unavailableReason;
    /**
     * The same total is repeated on each item rather than kept in a list wrapper.
     */
    public int count;// 地址总数
    /**
     * This is view state held per item. setEdit is its only writer in this class.
     */
    public boolean edit;// 列表是否处于编辑状态

    public String getAddressId() {
        return addressId;
    }

    public String getAddressName() {
        return addressName;
    }

    public String getBaiduAddress() {
        return baiduAddress;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getSex() {
        return sex;
    }

    public String getLocation() {
        return location;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public String getPostalId() {
        return postalId;
    }

    public String getPostalName() {
        return postalName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getIsOutRange() {
        return isOutRange;
    }

    public int getIsUnavailable() {
        return isUnavailable;
    }

    public String getUnavailableReason() {
        return unavailableReason;
    }

    public int getCount() {
        return count;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
