/*
 * A group category and the groups under it, forming the parent level of a two-level list whose
 * children are OrderGroupChildVo entries. Unlike its children it is not Serializable, and every
 * field has a setter so the structure can be assembled in code.
 */
package cn.cyrenia.mcd.vo.model;

import java.util.ArrayList;

/**
 * 订单群组分类（父项）及其群组
 */
public class OrderGroupListAllVo {

    public String groupId;
    public String groupName;
    /**
     * Declared as ArrayList rather than List, so setChildList accepts only that class.
     */
    public ArrayList<OrderGroupChildVo> childList;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public ArrayList<OrderGroupChildVo> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<OrderGroupChildVo> childList) {
        this.childList = childList;
    }
}
