/*
 * PayPal payment parameters nested inside PayParamVo: currency, goods information, price and
 * title. Only getPrice transforms its value.
 */
package cn.cyrenia.mcd.vo.buy;

import cn.cyrenia.mcd.util.BigDecimalUtil;
import cn.welrotra.ckj20000888.HQCHApplication;

/**
 * Description: 专供PayParamVo使用
 */
public class PaypalPayParam extends BuyBaseReturnVo {
	/**
	 * 支付货币种类
	 */
	public String moneyFlag;

	public String customerParam;// 商品信息

	public String price;
	
	public String title;

	public PaypalPayParam() {

	}

	public String getCustomerParam() {
		return customerParam;
	}

	public String getMoneyFlag() {
		return moneyFlag;
	}

	public String getPrice() {
		// Formats the raw price with the app-wide HQCHApplication.pointNumber, the same way
		// PayParamVo.getTotalPrice does; the stored value is not changed.
		return BigDecimalUtil.formatNumber(HQCHApplication.pointNumber, price);
	}
	
	public String getTitle() {
		return title;
	}

	public void setCustomerParam(String customerParam) {
		this.customerParam = customerParam;
	}

	public void setMoneyFlag(String moneyFlag) {
		this.moneyFlag = moneyFlag;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Prints the raw price field, not the formatted one.
		return "PaypalPayParam{" +
				"moneyFlag='" + moneyFlag + '\'' +
				", customerParam='" + customerParam + '\'' +
				", price='" + price + '\'' +
				", title='" + title + '\'' +
				'}';
	}

}
