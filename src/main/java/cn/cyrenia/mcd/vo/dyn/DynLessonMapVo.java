/*
 * Adds one string, nPageId, to BasePageItemVo, with a getter and setter.
 */
package cn.cyrenia.mcd.vo.dyn;

import cn.cyrenia.mcd.vo.base.BasePageItemVo;

/*
 * 微定制预约 提取属性 做为map的key
 */
public class DynLessonMapVo extends BasePageItemVo {
	
	public String nPageId;

	public String getnPageId() {
		return nPageId;
	}

	public void setnPageId(String nPageId) {
		this.nPageId = nPageId;
	}
 
	
}
