/*
 * Response object with two postal-code settings, one stored as an int and one as a string, each
 * with a getter and setter and no logic.
 */
package cn.cyrenia.mcd.vo.base;

/**
 * 平台参数，是否开启邮编
 */
public class PlatformParametersVo extends BaseReturnVo {

	public int havePostal;
	public String openPostalcode;
	
	public int getHavePostal() {
		return havePostal;
	}
	public String getOpenPostalcode() {
		return openPostalcode;
	}
	public void setHavePostal(int havePostal) {
		this.havePostal = havePostal;
	}
	public void setOpenPostalcode(String openPostalcode) {
		this.openPostalcode = openPostalcode;
	}

	
	
}
