/*
 * Holds a payment result as seven public string fields on top of BaseReturnVo. Each getter and
 * setter only reads or writes its field, so direct field access and accessor calls behave the
 * same.
 */
package cn.cyrenia.mcd.vo.pay;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

public class KGpayResultVo extends BaseReturnVo {
	public String msg;
	public String reqUrl;
	public String rtnCode;
	public String rtnMsg;
	public String status;
	public String tId;
	/**
	 * The amount is kept as text with no parsing or checks, so any numeric conversion is left to
	 * callers.
	 */
	public String amt;
	public String getAmt() {
		return amt;
	}
	public void setAmt(String amt) {
		this.amt = amt;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getReqUrl() {
		return reqUrl;
	}
	public void setReqUrl(String reqUrl) {
		this.reqUrl = reqUrl;
	}
	public String getRtnCode() {
		return rtnCode;
	}
	public void setRtnCode(String rtnCode) {
		this.rtnCode = rtnCode;
	}
	public String getRtnMsg() {
		return rtnMsg;
	}
	public void setRtnMsg(String rtnMsg) {
		this.rtnMsg = rtnMsg;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String gettId() {
		return tId;
	}
	public void settId(String tId) {
		this.tId = tId;
	}
	
}
