/*
 * Carries a payment result as seven public string fields on top of BaseReturnVo, each with a plain
 * getter and setter. Nothing is validated, parsed or derived here, so a value never set simply
 * stays null.
 */
package cn.cyrenia.mcd.vo.pay;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

public class PaypalH5ResultVo extends BaseReturnVo{
	public String msg;
	public String orderID;
	public String status;
	public String captureId;
	public String facilitatorAccessToken;
	public String payerID;
	public String billingToken;
	
	/**
	 * Getters come first, then setters, each ordered by field name. Every accessor touches only
	 * its own field, so writing a public field directly and calling its setter have the same
	 * effect.
	 */
	public String getBillingToken() {
		return billingToken;
	}
	public String getCaptureId() {
		return captureId;
	}
	public String getFacilitatorAccessToken() {
		return facilitatorAccessToken;
	}
	public String getMsg() {
		return msg;
	}
	public String getOrderID() {
		return orderID;
	}
	public String getPayerID() {
		return payerID;
	}
	public String getStatus() {
		return status;
	}
	public void setBillingToken(String billingToken) {
		this.billingToken = billingToken;
	}
	public void setCaptureId(String captureId) {
		this.captureId = captureId;
	}
	public void setFacilitatorAccessToken(String facilitatorAccessToken) {
		this.facilitatorAccessToken = facilitatorAccessToken;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
	public void setPayerID(String payerID) {
		this.payerID = payerID;
	}
	public void setStatus(String status) {
		this.status = status;
	}
		
}
