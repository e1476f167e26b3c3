/*
 * One row of a lesson-booking list, with order, product and shop values side by side in a single
 * flat object that is read through plain getters.
 */
package cn.cyrenia.mcd.vo.lesson;

import cn.cyrenia.mcd.vo.base.BaseVo;

/**
 * 课程预约列表项（我的预约与商家预约共用）
 */
public class LessonOrderVo extends BaseVo {

    public String id;
    public String number;          //预约编号
    /**
     * The codes are not contiguous: 2, and the values between 3 and 20, have no listed meaning, so
     * a switch over status needs a default branch. The display text comes separately in statusStr.
     */
    public int status;             //-1已取消 0待确认 1已确认 3待评价 20已评价
    public String statusStr;
    public String productId;
    public String productPic;
    public String productName;
    /**
     * Only meaningful when status is 20. In the other listed states there is no review for it to
     * point at.
     */
    public String commentId;       //已评价时的评价编号
    public String contactPhone;
    public String createTime;
    public String shopId;
    public String shopPic;
    public String shopName;
    /**
     * An int flag rather than a boolean, and 1 is the only value listed as meaning saved. The
     * count beside it is a separate int.
     */
    public int shopIsFav;          //1 已收藏
    public int shopFavCount;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductPic() {
        return productPic;
    }

    public String getProductName() {
        return productName;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopPic() {
        return shopPic;
    }

    public String getShopName() {
        return shopName;
    }

    public int getShopIsFav() {
        return shopIsFav;
    }

    public int getShopFavCount() {
        return shopFavCount;
    }
}
