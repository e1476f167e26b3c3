/*
 * One payment option in a list of choices: type code, display name, platform code, wallet amount,
 * whether the wallet covers the payment, an icon int and a flag for hiding its radio button. All
 * fields are public and also have plain getters and setters.
 */
package cn.cyrenia.mcd.vo.buy;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

public class PayTypeVo extends BaseReturnVo {

	public String payPalClientId;
	public int payType; //支付方式
	public String payTypeName; //支付方式名称
	public int platformType; // 支付平台类型
	public String walletPrice; // 钱包金额
	/**
	 * A string, not a boolean, so callers must compare its text to read the answer.
	 */
	public String isEnoughPay; // 钱包是否足够支付
	public int icon; // 支付方式图片

	/**
	 * Defaults to false, so the radio button shows unless this is set; its getter is named
	 * isHiddenCheckBox.
	 */
	public boolean hiddenCheckBox;//是否要隐藏单选按钮

	public PayTypeVo() {

	}

	public int getIcon() {
		return icon;
	}

	public String getIsEnoughPay() {
		return isEnoughPay;
	}

	public String getPayPalClientId() {
		return payPalClientId;
	}

	public int getPayType() {
		return payType;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public int getPlatformType() {
		return platformType;
	}

	public String getWalletPrice() {
		return walletPrice;
	}

	public boolean isHiddenCheckBox() {
		return hiddenCheckBox;
	}

	public void setHiddenCheckBox(boolean hiddenCheckBox) {
		this.hiddenCheckBox = hiddenCheckBox;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setIsEnoughPay(String isEnoughPay) {
		this.isEnoughPay = isEnoughPay;
	}

	public void setPayPalClientId(String payPalClientId) {
		this.payPalClientId = payPalClientId;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public void setPlatformType(int platformType) {
		this.platformType = platformType;
	}

	public void setWalletPrice(String walletPrice) {
		this.walletPrice = walletPrice;
	}
}
