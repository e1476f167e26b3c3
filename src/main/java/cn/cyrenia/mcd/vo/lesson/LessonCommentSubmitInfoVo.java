package cn.cyrenia.mcd.vo.lesson;

import cn.cyrenia.mcd.vo.base.BaseVo;

import java.util.ArrayList;

/**
 * 评价需要的老师和印象，提交评价的店名
 */
public class LessonCommentSubmitInfoVo extends BaseVo {

	/**
	 * These counts are stored independently of teacherList and impressList. Nothing here keeps
	 * them equal to the list sizes.
	 */
	public int teacherCount;
	public int impressCount;
	public String shopName;
	/**
	 * The lists are declared as ArrayList rather than List. LessonTeacherVo is Parcelable, so the
	 * lists can be passed through typed-list parcel calls.
	 */
	public ArrayList<LessonTeacherVo> teacherList;
	public ArrayList<LessonImpressVo> impressList;
	
	/**
	 * @return the teacherCount
	 */
	public int getTeacherCount()
	{
		return teacherCount;
	}
	/**
	 * @return the impressCount
	 */
	public int getImpressCount()
	{
		return impressCount;
	}
	/**
	 * @return the shopName
	 */
	public String getShopName()
	{
		return shopName;
	}
	/**
	 * @return the teacherList
	 */
	public ArrayList<LessonTeacherVo> getTeacherList()
	{
		return teacherList;
	}
	/**
	 * @return the impressList
	 */
	public ArrayList<LessonImpressVo> getImpressList()
	{
		return impressList;
	}
	/**
	 * @param teacherCount the teacherCount to set
	 */
	public void setTeacherCount(int teacherCount)
	{
		this.teacherCount = teacherCount;
	}
	/**
	 * @param impressCount the impressCount to set
	 */
	public void setImpressCount(int impressCount)
	{
		this.impressCount = impressCount;
	}
	/**
	 * @param shopName the shopName to set
	 */
	public void setShopName(String shopName)
	{
		this.shopName = shopName;
	}
	/**
	 * @param teacherList the teacherList to set
	 */
	public void setTeacherList(ArrayList<LessonTeacherVo> teacherList)
	{
		this.teacherList = teacherList;
	}
	/**
	 * @param impressList the impressList to set
	 */
	public void setImpressList(ArrayList<LessonImpressVo> impressList)
	{
		this.impressList = impressList;
	}
	
	
}
