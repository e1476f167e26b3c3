/*
 * A selectable lesson-impression tag that can travel through Java serialization or an Android
 * Parcel, with the public CREATOR rebuilding it from the three values that writeToParcel writes.
 */
package cn.cyrenia.mcd.vo.lesson;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 课程印象标签
 */
public class LessonImpressVo implements Serializable, Parcelable {

    public String id;
    public String name;
    /**
     * This is an int, not a boolean, so it parcels with writeInt and readInt. After construction,
     * setIsChecked is the only member that changes it.
     */
    public int isChecked;   //是否选中

    public LessonImpressVo(String id, String name, int isChecked) {
        this.id = id;
        this.name = name;
        this.isChecked = isChecked;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public static final Parcelable.Creator<LessonImpressVo> CREATOR = new Creator<LessonImpressVo>() {
        @Override
        public LessonImpressVo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the two readString calls fill id and then
            // name, which matches the write order below. Reordering either side swaps the two
            // fields.
            return new LessonImpressVo(source.readString(), source.readString(), source.readInt());
        }

        @Override
        public LessonImpressVo[] newArray(int size) {
            return new LessonImpressVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(isChecked);
    }
}
