/*
 * One contact for a lesson booking: the phone and name of the person to call, plus the student's
 * name, age and sex.
 */
package cn.cyrenia.mcd.vo.lesson;

import cn.cyrenia.mcd.vo.base.BaseVo;

/**
 * 课程预约联系人
 */
public class LessonContactVo extends BaseVo {

    public String id;
    public String contactPhone;    //联络电话
    public String contactName;     //联系人姓名
    public String studentName;     //上课人姓名
    /**
     * Gson leaves 0 when the key is absent, which matches the unset value.
     */
    public int studentAge;         //上课人年龄，0 为未填
    /**
     * Only 1 and 2 carry meaning; the setter does not reject other numbers.
     */
    public int studentSex;         //上课人性别 1男 2女，0 为未填

    public String getId() {
        return id;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactName() {
        return contactName;
    }

    public String getStudentName() {
        return studentName;
    }

    public int getStudentAge() {
        return studentAge;
    }

    public void setStudentAge(int studentAge) {
        this.studentAge = studentAge;
    }

    public int getStudentSex() {
        return studentSex;
    }

    public void setStudentSex(int studentSex) {
        this.studentSex = studentSex;
    }
}
