/*
 * Carries one lesson comment with its scores, pictures, tags, like state, the shop's reply and the
 * fee details, and lets Android pass it between components as a Parcelable. writeToParcel flattens
 * the fields into a Parcel in a fixed sequence. The CREATOR rebuilds an object through the Parcel
 * constructor, which reads the fields back in that same sequence. Pictures and tags travel as
 * typed lists, so PicListVo and LessonImpressVo each need their own CREATOR.
 */
package cn.cyrenia.mcd.vo.lesson;

import android.os.Parcel;
import android.os.Parcelable;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;

import java.util.ArrayList;
import java.util.List;

public class LessonCommentVo extends BaseReturnVo implements Parcelable {
    public String id;//评论id
    public String memberName;//姓名
    public String memberHead;//头像
    public String source;//来源 微信wx 支付宝zfb  app
    /**
     * This score and the ones on the next lines are kept as strings, so any arithmetic or
     * comparison needs the caller to parse them first.
     */
    public String score;//  评分  0-5
    public String totalScore;  //总分
    public String lessonScore;  //课程内容评分
    public String teacherScore; //老师评分
    public String environmentScore;   //环境评分
    /**
     * Holds a list of picture objects despite the name, unlike the single-string picUrl in
     * LessonTeacherInfoVo.
     */
    public ArrayList<PicListVo> picUrl;//图片
    public String time;//评论时间
    public int hasGoods;//评论是否包含商品
    public int favCount;//点赞
    public String content;
    public List<LessonImpressVo> impressList;//标签
    public int replyCount;//回复数量,如果有回复，显示回复列表

    public int isFav;//用户是否点赞
    /**
     * 图片是否存在  1存在  0不存在
     */
    public String hasPic;


    /**
     * Starts as an empty list for objects made with the no-argument constructor. The Parcel
     * constructor replaces it, and it becomes null there if a null list was written.
     */
    public ArrayList<PicListVo> favPicList = new ArrayList<PicListVo>();//点赞的图片

    /*商家部分*/
    public String shopReplyContent;//商家回复内容
    public String rejectContent;//屏蔽的原因
    public int shopFavCount;
    public int shopIsFav;
    public String shopId;
    public String shopName;
    public String shopPic;



    public int lessonType;//0 单课评论    1 套餐评论
    public int learningType;//1 统一上课    2 单独错峰上课
    public String feeType;//1 年   2月   3周

    public String totalFee;//支出
    public String totalAmount;//总计

    /**
     * Returns 0 because none of the written values is a file descriptor, which is the only special
     * content this flag reports.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the fields declared in this class, one after another. The Parcel stores no field
     * names, so the Parcel constructor must read them in exactly this order. A new field has to go
     * in at the same position in both places, or every later field is read into the wrong slot.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(memberName);
        dest.writeString(memberHead);
        dest.writeString(source);
        dest.writeString(score);
        dest.writeString(totalScore);
        dest.writeString(lessonScore);
        dest.writeString(teacherScore);

        dest.writeString(environmentScore);
        dest.writeString(content);
        dest.writeString(hasPic);
        // Android's writeTypedList writes -1 for a null list and otherwise writes the size
        // followed by each element. A null picture list therefore comes back as null rather than
        // as an empty list.
        dest.writeTypedList(picUrl);
        dest.writeString(time);
        dest.writeInt(hasGoods);
        dest.writeInt(lessonType);
        dest.writeInt(learningType);
        dest.writeTypedList(impressList);
        dest.writeInt(replyCount);
        dest.writeInt(isFav);
        dest.writeInt(favCount);

        dest.writeTypedList(favPicList);

        dest.writeString(shopReplyContent);
        dest.writeString(rejectContent);
        dest.writeString(shopId);
        dest.writeString(shopName);
        dest.writeString(shopPic);
        // The shop like flag is written before the shop like count, the reverse of their
        // declaration order. The constructor follows this write order, not the field order.
        dest.writeInt(shopIsFav);
        dest.writeInt(shopFavCount);
        dest.writeString(feeType);

        dest.writeString(totalFee);
        dest.writeString(totalAmount);

    }

    /**
     * 序列化
     */
    public static final Parcelable.Creator<LessonCommentVo> CREATOR = new Creator<LessonCommentVo>() {

        // Android calls this when it needs an array of this type. Every element starts as null for
        // the caller to fill.
        public LessonCommentVo[] newArray(int size) {
            return new LessonCommentVo[size];
        }

        // Builds the object through the Parcel constructor, so all the reading logic lives in that
        // one place.
        public LessonCommentVo createFromParcel(Parcel source) {
            return new LessonCommentVo(source);
        }
    };

    /**
     * Each read consumes the next value in the order writeToParcel wrote it. The initializer for
     * favPicList runs before this body, so that default empty list is always replaced here.
     */
    public LessonCommentVo(Parcel in) {
        this.id = in.readString();
        this.memberName = in.readString();
        this.memberHead = in.readString();
        this.source = in.readString();
        this.score = in.readString();
        this.totalScore = in.readString();
        this.lessonScore = in.readString();
        this.teacherScore = in.readString();

        this.environmentScore = in.readString();
        this.content = in.readString();
        this.hasPic = in.readString();
        // The element CREATOR passed here must match the type written at this position, otherwise
        // the elements are rebuilt from the wrong data.
        this.picUrl = in.createTypedArrayList(PicListVo.CREATOR);
        this.time = in.readString();
        this.hasGoods = in.readInt();
        this.lessonType = in.readInt();
        this.learningType = in.readInt();
        this.impressList = in.createTypedArrayList(LessonImpressVo.CREATOR);
        this.replyCount = in.readInt();
        this.isFav = in.readInt();

        this.favCount = in.readInt();
        this.favPicList = in.createTypedArrayList(PicListVo.CREATOR);

        this.shopReplyContent = in.readString();
        this.rejectContent = in.readString();
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.shopPic = in.readString();
        this.shopIsFav = in.readInt();
        this.shopFavCount = in.readInt();
        this.feeType = in.readString();
        this.totalFee = in.readString();
        this.totalAmount = in.readString();
    }

    /**
     * Leaves every field at its Java default except favPicList, which its initializer sets to an
     * empty list. Objects filled in through setters or public fields are made this way.
     */
    public LessonCommentVo() {
        super();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberHead() {
        return memberHead;
    }

    public void setMemberHead(String memberHead) {
        this.memberHead = memberHead;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public ArrayList<PicListVo> getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(ArrayList<PicListVo> picUrl) {
        this.picUrl = picUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getHasGoods() {
        return hasGoods;
    }

    public void setHasGoods(int hasGoods) {
        this.hasGoods = hasGoods;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    /**
     * Returns the live list, so pictures added through the result change this object.
     */
    public ArrayList<PicListVo> getFavPicList() {
        return favPicList;
    }

    public void setFavPicList(ArrayList<PicListVo> favPicList) {
        this.favPicList = favPicList;
    }

    public String getShopReplyContent() {
        return shopReplyContent;
    }

    public void setShopReplyContent(String shopReplyContent) {
        this.shopReplyContent = shopReplyContent;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopPic() {
        return shopPic;
    }

    public void setShopPic(String shopPic) {
        this.shopPic = shopPic;
    }

    public int getShopIsFav() {
        return shopIsFav;
    }

    public void setShopIsFav(int shopIsFav) {
        this.shopIsFav = shopIsFav;
    }

    public int getShopFavCount() {
        return shopFavCount;
    }

    public void setShopFavCount(int shopFavCount) {
        this.shopFavCount = shopFavCount;
    }

    public String getRejectContent() {
        return rejectContent;
    }

    public void setRejectContent(String rejectContent) {
        this.rejectContent = rejectContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHasPic() {
        return hasPic;
    }

    public void setHasPic(String hasPic) {
        this.hasPic = hasPic;
    }


    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public List<LessonImpressVo> getImpressList() {
        return impressList;
    }

    /**
     * Accepts any List, but after a round trip through a Parcel the list comes back as an
     * ArrayList.
     */
    public void setImpressList(List<LessonImpressVo> impressList) {
        this.impressList = impressList;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getLessonScore() {
        return lessonScore;
    }

    public void setLessonScore(String lessonScore) {
        this.lessonScore = lessonScore;
    }

    public String getTeacherScore() {
        return teacherScore;
    }

    public void setTeacherScore(String teacherScore) {
        this.teacherScore = teacherScore;
    }

    public String getEnvironmentScore() {
        return environmentScore;
    }

    public void setEnvironmentScore(String environmentScore) {
        this.environmentScore = environmentScore;
    }

    public int getLessonType() {
        return lessonType;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }

    public int getLearningType() {
        return learningType;
    }

    public void setLearningType(int learningType) {
        this.learningType = learningType;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * Like totalFee, this total is a plain string, and no sum is computed or checked here.
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

}
