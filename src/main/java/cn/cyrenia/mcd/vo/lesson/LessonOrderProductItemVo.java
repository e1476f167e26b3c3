/*
 * One lesson line shown in a booking's details. Every value, including quantity and price, is held
 * and returned as a String, so num and price must be parsed before any arithmetic.
 */
package cn.cyrenia.mcd.vo.lesson;

import cn.cyrenia.mcd.vo.base.BaseVo;

/**
 * 课程预约详情中的课程
 */
public class LessonOrderProductItemVo extends BaseVo {

    public String id;
    public String pic;
    public String name;
    public String num;     //数量
    public String price;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }
}
