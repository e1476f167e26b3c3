/*
 * Describes one music source with name, description, content, background image URL and a
 * plus-status string. Each field has a plain getter and setter, and toString prints all five.
 */
package cn.cyrenia.mcd.vo.free;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

public class MusicSourceVo extends BaseReturnVo{
	public String sourceName;
	public String description;
	public String content;
	public String sourceBgUrl;
	/**
	 * Kept as a string; this class does not interpret its value.
	 */
	public String plusStatus;
	
	

	public String getContent() {
		return content;
	}



	public String getDescription() {
		return description;
	}



	public String getPlusStatus() {
		return plusStatus;
	}



	public String getSourceBgUrl() {
		return sourceBgUrl;
	}



	public String getSourceName() {
		return sourceName;
	}



	public void setContent(String content) {
		this.content = content;
	}



	public void setDescription(String description) {
		this.description = description;
	}



	public void setPlusStatus(String plusStatus) {
		this.plusStatus = plusStatus;
	}



	public void setSourceBgUrl(String sourceBgUrl) {
		this.sourceBgUrl = sourceBgUrl;
	}



	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}



	@Override
	public String toString() {
		return "MusicSourceVo{sourceName='" + sourceName + "', description='"
				+ description + "', content='" + content + "', sourceBgUrl='"
				+ sourceBgUrl + "', plusStatus='" + plusStatus + "'}";
	}

	
	
}
