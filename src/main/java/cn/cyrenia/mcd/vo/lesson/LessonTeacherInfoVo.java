/*
 * Gathers what a teacher page shows: the teacher's profile and like state, the shop the teacher
 * belongs to, one comment and a list of honor pictures. It is a plain object whose public fields
 * can be used directly or through the matching getters and setters, and it keeps no state beyond
 * these fields.
 */
package cn.cyrenia.mcd.vo.lesson;

import cn.cyrenia.mcd.vo.base.BaseVo;
import cn.cyrenia.mcd.vo.reserve.hotel.PicListVo;

import java.util.List;

/**
 * 老师信息，包含老师评论
 */
public class LessonTeacherInfoVo extends BaseVo {

    public int isFav;  //当前登录用户是否点赞
    public int favCount;   //老师点赞数量
    /**
     * This flag and the comment field are set independently, and no code here keeps them
     * consistent with each other.
     */
    public int hasComment; //老师评论是否为空   1不为空   0为空
    public String name;    //姓名
    /**
     * A single picture string, whereas honorPicUrl holds a list of PicListVo objects.
     */
    public String picUrl;//照片
    public String intro;   //介绍
    public String experience;  //经验
    public String professionalLesson;  //所教课程
    public String backgroundPicUrl;    //老师背景图片

    public String shopId;  //店铺id
    public String shopName;    //店铺名稱
    /**
     * Distance and score arrive as strings and are stored as given, with no unit or format applied
     * here.
     */
    public String shopDistance;//距離
    public String shopPic; //店鋪圖片
    public String shopCommScore;   //店鋪评分

    /**
     * A full LessonCommentVo, so the teacher's comment reuses all of that class's fields and its
     * parcel support.
     */
    public LessonCommentVo comment;  //老师评价

    public List<PicListVo> honorPicUrl;//个人荣誉

    public int getIsFav() {
        return isFav;
    }

    public void setIsFav(int isFav) {
        this.isFav = isFav;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public int getHasComment() {
        return hasComment;
    }

    public void setHasComment(int hasComment) {
        this.hasComment = hasComment;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getProfessionalLesson() {
        return professionalLesson;
    }

    public void setProfessionalLesson(String professionalLesson) {
        this.professionalLesson = professionalLesson;
    }

    public String getBackgroundPicUrl() {
        return backgroundPicUrl;
    }

    public void setBackgroundPicUrl(String backgroundPicUrl) {
        this.backgroundPicUrl = backgroundPicUrl;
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

    public String getShopDistance() {
        return shopDistance;
    }

    public void setShopDistance(String shopDistance) {
        this.shopDistance = shopDistance;
    }

    public String getShopPic() {
        return shopPic;
    }

    public void setShopPic(String shopPic) {
        this.shopPic = shopPic;
    }

    public String getShopCommScore() {
        return shopCommScore;
    }

    public void setShopCommScore(String shopCommScore) {
        this.shopCommScore = shopCommScore;
    }

    public LessonCommentVo getComment() {
        return comment;
    }

    /**
     * Stores the given reference without copying it, so later changes to that comment object show
     * through this one.
     */
    public void setComment(LessonCommentVo comment) {
        this.comment = comment;
    }

    public List<PicListVo> getHonorPicUrl() {
        return honorPicUrl;
    }

    /**
     * Stores the caller's list itself. A null list is accepted and is returned as null by the
     * getter.
     */
    public void setHonorPicUrl(List<PicListVo> honorPicUrl) {
        this.honorPicUrl = honorPicUrl;
    }

}
