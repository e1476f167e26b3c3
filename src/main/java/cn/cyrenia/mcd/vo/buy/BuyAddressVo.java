/*
 * A receiver record with getters only; Gson fills the public fields.
 */
package cn.cyrenia.mcd.vo.buy;

import java.io.Serializable;

/**
 * 收货人信息
 */
public class BuyAddressVo implements Serializable {

    public String name;
    public String phone;
    public String address;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
