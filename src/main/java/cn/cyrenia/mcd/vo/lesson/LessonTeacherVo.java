package cn.cyrenia.mcd.vo.lesson;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

/**
 * 老师信息
 */
public class LessonTeacherVo extends BaseReturnVo implements Parcelable
{

    /**
     * Parcel order is id, name, picUrl, intro, professionalLesson, experience, favCount,
     * isChecked. The writer and the Parcel constructor must both keep this order.
     */
    public String id;  //老师id
    public String name;    //老师名字
    public String picUrl;  //老师图片
    public String intro;   //老师介绍
    public String professionalLesson;  //所教课程
    public String experience;  //经验
    public int favCount;   //点赞数量
    /**
     * Selection flag used when picking a teacher. It is parcelled, so the selection survives being
     * passed between components.
     */
    public int isChecked;  //是否选择

    /**
     * 序列化
     */
    public static final Parcelable.Creator<LessonTeacherVo> CREATOR = new Creator<LessonTeacherVo>()
    {

        // Creates an empty array of the requested size, as required by the Parcelable contract.
        @Override
        public LessonTeacherVo[] newArray(int size)
        {
            return new LessonTeacherVo[size];
        }

        @Override
        public LessonTeacherVo createFromParcel(Parcel source)
        {
            return new LessonTeacherVo(source);
        }
    };

    /**
     * No file descriptors are written, so this returns 0.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(picUrl);
        dest.writeString(intro);
        dest.writeString(professionalLesson);
        dest.writeString(experience);
        dest.writeInt(favCount);
        dest.writeInt(isChecked);
    }

    /**
     * Mirrors writeToParcel field by field. Adding a field means adding it at the same position in
     * both methods.
     */
    public LessonTeacherVo(Parcel in)
    {
        this.id = in.readString();
        this.name = in.readString();
        this.picUrl = in.readString();
        this.intro = in.readString();
        this.professionalLesson = in.readString();
        this.experience = in.readString();
        this.favCount = in.readInt();
        this.isChecked = in.readInt();
    }

    /**
     * Plain constructor for building instances outside of parcelling. All fields keep their
     * defaults until set.
     */
    public LessonTeacherVo()
    {
        super();
    }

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
     * @return the picUrl
     */
    public String getPicUrl()
    {
        return picUrl;
    }

    /**
     * @return the intro
     */
    public String getIntro()
    {
        return intro;
    }

    /**
     * @return the professionalLesson
     */
    public String getProfessionalLesson()
    {
        return professionalLesson;
    }

    /**
     * @return the experience
     */
    public String getExperience()
    {
        return experience;
    }

    /**
     * @return the favCount
     */
    public int getFavCount()
    {
        return favCount;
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
     * @param picUrl the picUrl to set
     */
    public void setPicUrl(String picUrl)
    {
        this.picUrl = picUrl;
    }

    /**
     * @param intro the intro to set
     */
    public void setIntro(String intro)
    {
        this.intro = intro;
    }

    /**
     * @param professionalLesson the professionalLesson to set
     */
    public void setProfessionalLesson(String professionalLesson)
    {
        this.professionalLesson = professionalLesson;
    }

    /**
     * @param experience the experience to set
     */
    public void setExperience(String experience)
    {
        this.experience = experience;
    }

    /**
     * @param favCount the favCount to set
     */
    public void setFavCount(int favCount)
    {
        this.favCount = favCount;
    }

    /**
     * @return the isChecked
     */
    public int getIsChecked()
    {
        return isChecked;
    }

    /**
     * @param isChecked the isChecked to set
     */
    public void setIsChecked(int isChecked)
    {
        this.isChecked = isChecked;
    }

}
