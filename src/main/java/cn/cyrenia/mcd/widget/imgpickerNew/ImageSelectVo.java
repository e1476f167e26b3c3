/*
 * Parcelable record of one picked image: SD path, name, display path, creation time, type and
 * content Uri. equals compares SD paths ignoring case, and the grid adapters rely on it for
 * selection lookups. writeToParcel and the Parcel constructor must handle the fields in the same
 * order. CREATOR rebuilds instances through that constructor, and getCREATOR simply returns it.
 */
package cn.cyrenia.mcd.widget.imgpickerNew;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于存放加载图片在sd卡的路径等信息
 */
public class ImageSelectVo implements Parcelable {
    /**
     * Type codes stored in imgType; ImgSelectGridAdapter treats IMG_TYPE_BLANK as an add-photo
     * slot.
     */
    public static int IMG_TYPE_BLANK = 1;//用于显示的空白图片
    public static int IMG_TYPE_SDCARD = 2;//sdcard读取的图片
    public static int IMG_TYPE_HTTP = 3;//http获取的图片

    public String imgSDPath;    //SD卡图片的路径

    public String imageName;    //SD卡图片的名称

    public String imgShowPath;    //显示出来的图片路径

    public long imgCreateTime; //图片创建时间

    /**
     * The four-argument and no-argument constructors leave it 0, which matches no IMG_TYPE code.
     */
    public int imgType;    //图片类型，参照IMG_TYPE_*

    public Uri imgUri;    //File的数据位置

    public ImageSelectVo(String path, String imgName, long imgCreateTime, Uri uri) {
        this.imgSDPath = path;
        this.imageName = imgName;
        this.imgCreateTime = imgCreateTime;
        this.imgUri = uri;
    }

    public ImageSelectVo() {

    }

    public static Parcelable.Creator<ImageSelectVo> getCREATOR() {
        return CREATOR;
    }

    @Override
    public boolean equals(Object o) {
        try {
            ImageSelectVo other = (ImageSelectVo) o;
            // Ignores case, so /sdcard/A.jpg equals /sdcard/a.jpg; an argument of another type
            // makes the cast throw, and the result falls back to identity.
            return this.imgSDPath.equalsIgnoreCase(other.imgSDPath);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    public String getImgSDPath() {
        return imgSDPath;
    }

    public void setImgSDPath(String imgSDPath) {
        this.imgSDPath = imgSDPath;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public long getImgCreateTime() {
        return imgCreateTime;
    }

    public void setImgCreateTime(long imgCreateTime) {
        this.imgCreateTime = imgCreateTime;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public String getImgShowPath() {
        return imgShowPath;
    }

    public void setImgShowPath(String imgShowPath) {
        this.imgShowPath = imgShowPath;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    public void setImgUri(Uri imgUri) {
        this.imgUri = imgUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgSDPath);
        dest.writeString(this.imageName);
        dest.writeString(this.imgShowPath);
        dest.writeLong(this.imgCreateTime);
        dest.writeInt(this.imgType);
        // The Uri is written as a nested Parcelable and read back with Uri's class loader.
        dest.writeParcelable(this.imgUri, 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side scrambles the
     * fields.
     */
    public ImageSelectVo(Parcel in) {
        this.imgSDPath = in.readString();
        this.imageName = in.readString();
        this.imgShowPath = in.readString();
        this.imgCreateTime = in.readLong();
        this.imgType = in.readInt();
        this.imgUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Parcelable.Creator<ImageSelectVo> CREATOR = new Parcelable.Creator<ImageSelectVo>() {
        @Override
        public ImageSelectVo createFromParcel(Parcel source) {
            return new ImageSelectVo(source);
        }

        @Override
        public ImageSelectVo[] newArray(int size) {
            return new ImageSelectVo[size];
        }
    };
}
