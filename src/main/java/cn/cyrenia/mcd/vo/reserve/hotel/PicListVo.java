/*
 * Wraps one picture address so that lists of pictures can be parcelled between Android components
 * and compared by address alone. equals and hashCode both use only picUrl, which keeps them
 * consistent for sets and maps.
 */
package cn.cyrenia.mcd.vo.reserve.hotel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 图片地址；地址相同即为同一张图片
 */
public class PicListVo implements Serializable, Parcelable {

    public String picUrl;

    public PicListVo(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    @Override
    public boolean equals(Object o) {
        // For example, two instances that both hold "a.jpg" are equal, so contains or remove on a
        // list finds either one. This object's picUrl has to be non-null for a match.
        return o instanceof PicListVo && picUrl != null && picUrl.equals(((PicListVo) o).picUrl);
    }

    @Override
    public int hashCode() {
        // A null address hashes to 0, so such objects can still be stored in hashed collections.
        return picUrl == null ? 0 : picUrl.hashCode();
    }

    public static final Parcelable.Creator<PicListVo> CREATOR = new Creator<PicListVo>() {
        @Override
        public PicListVo createFromParcel(Parcel source) {
            // Reads the single String that writeToParcel writes. Adding a field needs a matching
            // write and read in the same order.
            return new PicListVo(source.readString());
        }

        @Override
        public PicListVo[] newArray(int size) {
            return new PicListVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picUrl);
    }
}
