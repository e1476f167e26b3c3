/*
 * Postal-code option with its name, id, a checked flag, delivery type, week and day strings, and a
 * list of delivery rules. getRuleDetail joins the rule titles and the delivery texts into one
 * multi-line string for display; the other members are plain accessors.
 */
package cn.cyrenia.mcd.vo.free;

import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.base.BaseReturnVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮编VO
 */
public class PostalCodeVo extends BaseReturnVo {

	public String deliveryDay;
	public String deliveryTypeName;
	public String deliveryWeek;
	/**
	 * An int flag rather than a boolean; this class does not read it.
	 */
	public int isChecked;
	public String name;
	public String postalId;
	public List<PostalDeliveryRuleVo> ruleList;
	
	public String getDeliveryDay() {
		return deliveryDay;
	}
	public String getDeliveryTypeName() {
		return deliveryTypeName;
	}
	public String getDeliveryWeek() {
		return deliveryWeek;
	}
	public int getIsChecked() {
		return isChecked;
	}
	public String getName() {
		return name;
	}
	public String getPostalId() {
		return postalId;
	}
	/**
	 * 获取规则的拼接
	 */
	public String getRuleDetail() {
		// With no rule list, the result is "", even if the delivery type, week or day are set.
		if(ruleList == null){
			return "";
		}
		// Order is fixed: rule titles in list order, then type name, week and day, each added only
		// when StringUtil.isNotNull accepts it. An empty, non-null rule list still lets those
		// three through.
		List<String> temp = new ArrayList<String>();
		for (PostalDeliveryRuleVo item : ruleList) {
			temp.add(item.getTitle());
		}
		if(StringUtil.isNotNull(deliveryTypeName)){
			temp.add(deliveryTypeName);
		}
		if(StringUtil.isNotNull(deliveryWeek)){
			temp.add(deliveryWeek);
		}
		if(StringUtil.isNotNull(deliveryDay)){
			temp.add(deliveryDay);
		}
		
		// Example: rules titled "A" and "B", type name "T", no week, day "D" give "A\nB\nT\nD".
		return StringUtil.join(temp, "\n");
	}
	public List<PostalDeliveryRuleVo> getRuleList() {
		return ruleList;
	}
	public void setDeliveryDay(String deliveryDay) {
		this.deliveryDay = deliveryDay;
	}
	public void setDeliveryTypeName(String deliveryTypeName) {
		this.deliveryTypeName = deliveryTypeName;
	}
	public void setDeliveryWeek(String deliveryWeek) {
		this.deliveryWeek = deliveryWeek;
	}
	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPostalId(String postalId) {
		this.postalId = postalId;
	}
	public void setRuleList(List<PostalDeliveryRuleVo> ruleList) {
		this.ruleList = ruleList;
	}
	
	
}
