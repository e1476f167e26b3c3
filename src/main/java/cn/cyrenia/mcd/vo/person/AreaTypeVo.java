/*
 * Describes one area entry as public string fields on top of BuyBaseReturnVo. Each getter and
 * setter only reads or writes its field, with no validation or conversion.
 */
package cn.cyrenia.mcd.vo.person;

import cn.cyrenia.mcd.vo.buy.BuyBaseReturnVo;

/*
 * 国家及区域
 */
public class AreaTypeVo extends BuyBaseReturnVo {
	/**
	 * Fixed at 1 and declared public and static, so it is shared by the class rather than stored
	 * per instance, and getSerialVersionUID returns it.
	 */
	public static final long serialVersionUID = 1L;

	public String aliasName;
	public String code;
	public String countryCode;
	/**
	 * Kept as a string rather than a boolean, so callers have to compare its text to decide
	 * anything.
	 */
	public String isShowNext;
	public String province;
	public String provinceId;
	public String zhName;

	public String getAliasName() {
		return aliasName;
	}

	public String getCode() {
		return code;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getIsShowNext() {
		return isShowNext;
	}

	public String getProvince() {
		return province;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public String getZhName() {
		return zhName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setIsShowNext(String isShowNext) {
		this.isShowNext = isShowNext;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public void setZhName(String zhName) {
		this.zhName = zhName;
	}

	/**
	 * This static accessor just returns the class constant, so it can be called without an
	 * instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
