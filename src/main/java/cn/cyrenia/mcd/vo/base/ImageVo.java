/*
 * Parcelable image record with path, name, time and URI that can be passed between Android
 * components. Two records are equal when their paths match, ignoring case. writeToParcel and the
 * Parcel constructor must read and write the fields in the same order.
 */
package cn.cyrenia.mcd.vo.base;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageVo implements Parcelable {

    public String path;
    public String name;
    public long time;
    public Uri imgUri;

    /**
     * 构造函数
     */
    public ImageVo(String path, String name, long time, Uri imgUri) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.imgUri = imgUri;
    }


    /**
     * 根据path来比较两个图片的内容是否相同
     */
    @Override
    public boolean equals(Object o) {
        // A non-ImageVo argument makes the cast throw; the exception is printed and Object
        // identity decides the result.
        try {
            ImageVo other = (ImageVo) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }


    public static final Parcelable.Creator<ImageVo> CREATOR = new Parcelable.Creator<ImageVo>() {
        @Override
        public ImageVo createFromParcel(Parcel source) {
            return new ImageVo(source);
        }

        @Override
        public ImageVo[] newArray(int size) {
            return new ImageVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reads in ImageVo(Parcel): path, name, time, imgUri.
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(time);
        dest.writeParcelable(imgUri, 0);
    }


    public ImageVo() {

    }

    public ImageVo(Parcel source) {
        path = source.readString();
        name = source.readString();
        time = source.readLong();
        // Uri's class loader is passed so the parcelled Uri can be rebuilt.
        imgUri = source.readParcelable(Uri.class.getClassLoader());

    }
}
