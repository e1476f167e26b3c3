/*
 * Share title, link and main picture for a group purchase; unlike its neighbours, this class is
 * not Serializable.
 */
package cn.cyrenia.mcd.vo.buy;

/**
 * 团购分享：标题、分享链接、主图
 */
public class GroupDetailShareVo {

    public String title;
    public String shareUrl;
    public String mainPicUrl;

    public String getTitle() { return title; }
    public String getShareUrl() { return shareUrl; }
    public String getMainPicUrl() { return mainPicUrl; }
}
