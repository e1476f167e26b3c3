/*
 * Delivery time slot with a send date, start and end times, a title and an int checked flag.
 * hourList holds more PostalDeliveryTimeVo objects, so one entry can hold finer slots of the same
 * type. The class has only accessors and toString.
 */
package cn.cyrenia.mcd.vo.free;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

import java.util.ArrayList;

/**
 * 获取配送时间
 */
public class PostalDeliveryTimeVo extends BaseReturnVo {

	public String endTime;
	/**
	 * Same type as its owner, so slots can nest to any depth; it is null until set.
	 */
	public ArrayList<PostalDeliveryTimeVo> hourList;
	public int isChecked; // 是否选中
	public String sendDate;
	public String startTime;
	public String title;
	
	public String getEndTime() {
		return endTime;
	}
	public ArrayList<PostalDeliveryTimeVo> getHourList() {
		return hourList;
	}
	public int getIsChecked() {
		return isChecked;
	}

	public String getSendDate() {
		return sendDate;
	}
	public String getStartTime() {
		return startTime;
	}
	
	public String getTitle() {
		return title;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setHourList(ArrayList<PostalDeliveryTimeVo> hourList) {
		this.hourList = hourList;
	}
	
	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Leaves out hourList, and prints the int isChecked inside quotes.
	 */
	@Override
	public String toString() {
		return "PostalDeliveryTimeVo{sendDate='" + sendDate + "', startTime='"
				+ startTime + "', endTime='" + endTime + "', title='" + title
				+ "', isChecked='" + isChecked + "'}";
	}
	
	
	
}
