package cn.cyrenia.mcd.vo.lesson;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

import java.util.List;

/**
 * Group of impressions with an id and a display name. impressList may be null when the group was
 * filled without entries.
 */
public class LessonImpressSourceVo extends BaseReturnVo {

	public String id;
	public String name;
	/**
	 * Typed as a plain List, whereas LessonCommentSubmitInfoVo uses ArrayList for its impression
	 * list.
	 */
	public List<LessonImpressVo> impressList;
	
	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}
	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}
	/**
	 * @return the impressList
	 */
	public List<LessonImpressVo> getImpressList()
	{
		return impressList;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id)
	{
		this.id = id;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	/**
	 * @param impressList the impressList to set
	 */
	public void setImpressList(List<LessonImpressVo> impressList)
	{
		this.impressList = impressList;
	}
	
	
}
