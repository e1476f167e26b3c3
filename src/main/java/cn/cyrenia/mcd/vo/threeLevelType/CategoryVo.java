/*
 * One entry of a three-level category tree holding its ids, display name and normal and selected
 * icon addresses, all as text. Only name has a setter, so it is the one field changed through a
 * method.
 */
package cn.cyrenia.mcd.vo.threeLevelType;

import java.io.Serializable;

/**
 * 三级分类中的一项：一级有 categoryId 和图标，二级有 secCategoryId，三级有 thirdCategoryId
 */
public class CategoryVo implements Serializable {

    public String categoryId;
    public String secCategoryId;
    public String thirdCategoryId;
    public String name;
    public String iconUrl;
    public String selIconUrl;

    public String getCategoryId() {
        return categoryId;
    }

    public String getSecCategoryId() {
        return secCategoryId;
    }

    public String getThirdCategoryId() {
        return thirdCategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSelIconUrl() {
        return selIconUrl;
    }
}
