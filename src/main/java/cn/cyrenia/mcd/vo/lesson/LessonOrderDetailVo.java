package cn.cyrenia.mcd.vo.lesson;

import cn.cyrenia.mcd.vo.base.BaseVo;

import java.util.List;

/**
 * 课程订单详情
 */
public class LessonOrderDetailVo extends BaseVo {

	/**
	 * Id of the comment linked to this order. It may be null when the order has no comment yet.
	 */
	public String commentId;
	public String shopAddress;
	public String shopLocation;
	public String shopPhone;
	public String shopId;
	/**
	 * Order number, kept as text so that leading characters are preserved.
	 */
	public String number;
	
	public String contactName;
	public String contactPhone;
	
	public String remark;
	public String reserveNotes;
	
	public String learningObj;
	public String learningGoals;
	
	/**
	 * studentSex and studentAge are ints and default to 0 when not supplied. A 0 cannot be told
	 * apart from a real value of zero.
	 */
	public int studentSex;
	public int studentAge;
	public String studentName;
	
	/**
	 * Lesson count is kept as a string, so it needs parsing before any arithmetic.
	 */
	public String lessonNum;
	
	public String createTime;
	
	/**
	 * The numeric status and its display text are set separately. Nothing here keeps them in step.
	 */
	public int status;
	public String statusStr;
	
	/**
	 * Product lines of the order. This field is null until setProductList is called or the field
	 * is assigned.
	 */
	public List<LessonOrderProductItemVo> productList;
	
	/**
	 * @return the shopAddress
	 */
	public String getShopAddress()
	{
		return shopAddress;
	}
	/**
	 * @return the shopLocation
	 */
	public String getShopLocation()
	{
		return shopLocation;
	}
	/**
	 * @return the shopPhone
	 */
	public String getShopPhone()
	{
		return shopPhone;
	}
	/**
	 * @return the shopId
	 */
	public String getShopId()
	{
		return shopId;
	}
	/**
	 * @return the contactName
	 */
	public String getContactName()
	{
		return contactName;
	}
	/**
	 * @return the contactPhone
	 */
	public String getContactPhone()
	{
		return contactPhone;
	}
	/**
	 * @return the remark
	 */
	public String getRemark()
	{
		return remark;
	}
	/**
	 * @return the reserveNotes
	 */
	public String getReserveNotes()
	{
		return reserveNotes;
	}
	/**
	 * @return the learningObj
	 */
	public String getLearningObj()
	{
		return learningObj;
	}
	/**
	 * @return the learningGoals
	 */
	public String getLearningGoals()
	{
		return learningGoals;
	}
	/**
	 * @return the studentSex
	 */
	public int getStudentSex()
	{
		return studentSex;
	}
	/**
	 * @return the studentAge
	 */
	public int getStudentAge()
	{
		return studentAge;
	}
	/**
	 * @return the studentName
	 */
	public String getStudentName()
	{
		return studentName;
	}
	/**
	 * @return the lessonNum
	 */
	public String getLessonNum()
	{
		return lessonNum;
	}
	/**
	 * @return the productList
	 */
	public List<LessonOrderProductItemVo> getProductList()
	{
		return productList;
	}
	/**
	 * @param shopAddress the shopAddress to set
	 */
	public void setShopAddress(String shopAddress)
	{
		this.shopAddress = shopAddress;
	}
	/**
	 * @param shopLocation the shopLocation to set
	 */
	public void setShopLocation(String shopLocation)
	{
		this.shopLocation = shopLocation;
	}
	/**
	 * @param shopPhone the shopPhone to set
	 */
	public void setShopPhone(String shopPhone)
	{
		this.shopPhone = shopPhone;
	}
	/**
	 * @param shopId the shopId to set
	 */
	public void setShopId(String shopId)
	{
		this.shopId = shopId;
	}
	/**
	 * @param contactName the contactName to set
	 */
	public void setContactName(String contactName)
	{
		this.contactName = contactName;
	}
	/**
	 * @param contactPhone the contactPhone to set
	 */
	public void setContactPhone(String contactPhone)
	{
		this.contactPhone = contactPhone;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark)
	{
		this.remark = remark;
	}
	/**
	 * @param reserveNotes the reserveNotes to set
	 */
	public void setReserveNotes(String reserveNotes)
	{
		this.reserveNotes = reserveNotes;
	}
	/**
	 * @param learningObj the learningObj to set
	 */
	public void setLearningObj(String learningObj)
	{
		this.learningObj = learningObj;
	}
	/**
	 * @param learningGoals the learningGoals to set
	 */
	public void setLearningGoals(String learningGoals)
	{
		this.learningGoals = learningGoals;
	}
	/**
	 * @param studentSex the studentSex to set
	 */
	public void setStudentSex(int studentSex)
	{
		this.studentSex = studentSex;
	}
	/**
	 * @param studentAge the studentAge to set
	 */
	public void setStudentAge(int studentAge)
	{
		this.studentAge = studentAge;
	}
	/**
	 * @param studentName the studentName to set
	 */
	public void setStudentName(String studentName)
	{
		this.studentName = studentName;
	}
	/**
	 * @param lessonNum the lessonNum to set
	 */
	public void setLessonNum(String lessonNum)
	{
		this.lessonNum = lessonNum;
	}
	/**
	 * @param productList the productList to set
	 */
	public void setProductList(List<LessonOrderProductItemVo> productList)
	{
		this.productList = productList;
	}
	/**
	 * @return the status
	 */
	public int getStatus()
	{
		return status;
	}
	/**
	 * @return the statusStr
	 */
	public String getStatusStr()
	{
		return statusStr;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(int status)
	{
		this.status = status;
	}
	/**
	 * @param statusStr the statusStr to set
	 */
	public void setStatusStr(String statusStr)
	{
		this.statusStr = statusStr;
	}
	/**
	 * @return the createTime
	 */
	public String getCreateTime()
	{
		return createTime;
	}
	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
	/**
	 * @return the number
	 */
	public String getNumber()
	{
		return number;
	}
	/**
	 * @param number the number to set
	 */
	public void setNumber(String number)
	{
		this.number = number;
	}
	/**
	 * @return the commentId
	 */
	public String getCommentId()
	{
		return commentId;
	}
	/**
	 * @param commentId the commentId to set
	 */
	public void setCommentId(String commentId)
	{
		this.commentId = commentId;
	}
	
	
	
}
