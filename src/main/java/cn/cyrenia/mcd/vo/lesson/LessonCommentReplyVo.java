/*
 * Holds one reply to a lesson comment as a plain data object, whose public fields can be read or
 * set directly or through the matching getters and setters. Each reply can carry its own list of
 * nested replies of the same type, so a reply thread forms a tree of these objects.
 */
package cn.cyrenia.mcd.vo.lesson;

import cn.cyrenia.mcd.vo.base.BaseReturnVo;

import java.util.List;

public class LessonCommentReplyVo extends BaseReturnVo {

    public String id;//评论的id
    public String content;//回复内容
    /**
     * Kept as a separate number and not derived from subReplyList, so it can differ from that
     * list's size, and nothing here keeps the two in step.
     */
    public int subReplyCount;//回复数量
    public String memberName;//姓名
    public String memberHead;//头像
    public String time;//评论时间
    public int favCount;//赞数量
    public int isFav;//当前用户是否点赞
    public int isShop;//当前登录用户是否商家用户

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<LessonCommentReplyVo> getSubReplyList() {
        return subReplyList;
    }

    public void setSubReplyList(List<LessonCommentReplyVo> subReplyList) {
        this.subReplyList = subReplyList;
    }

    public List<LessonCommentReplyVo> subReplyList;//回复列表


    public int getSubReplyCount() {
        return subReplyCount;
    }

    public void setSubReplyCount(int subReplyCount) {
        this.subReplyCount = subReplyCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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

    public int getIsShop() {
        return isShop;
    }

    public void setIsShop(int isShop) {
        this.isShop = isShop;
    }

}
