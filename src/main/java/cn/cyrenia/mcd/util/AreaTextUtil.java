/*
 * Picks user-facing labels from string resources, choosing one of two resource ids per label based
 * on HQCHApplication.isTw and resolving the chosen id through YYGYContants.getResourceTxt. The
 * flag is read on every call, so a change to it takes effect on the next lookup.
 */
package cn.cyrenia.mcd.util;

import cn.welrotra.ckj20000888.HQCHApplication;
import cn.welrotra.ckj20000888.R;
import cn.welrotra.ckj20000888.YYGYContants;

public class AreaTextUtil {
    public static String getEmailTxt() {
        if (HQCHApplication.isTw) {
            return YYGYContants.getResourceTxt(R.string.信箱);
        }
        return YYGYContants.getResourceTxt(R.string.邮箱);
    }

    public static String getHeadFaceTxt() {
        if (HQCHApplication.isTw) {
            return YYGYContants.getResourceTxt(R.string.大头贴);
        }
        return YYGYContants.getResourceTxt(R.string.头像);
    }

    public static String getLoginTxt() {
        if (HQCHApplication.isTw) {
            return YYGYContants.getResourceTxt(R.string.登入);
        }
        return YYGYContants.getResourceTxt(R.string.登录);
    }

    public static String getNikeNameTxt() {
        if (HQCHApplication.isTw) {
            return YYGYContants.getResourceTxt(R.string.暱称);
        }
        return YYGYContants.getResourceTxt(R.string.昵称);
    }

    /**
     * Unlike the methods above, the three methods below all resolve to the same resource,
     * R.string.文章, when isTw is set, and differ only in their other branch.
     */
    public static String getTiebaTxt() {
        return HQCHApplication.isTw ? YYGYContants.getResourceTxt(R.string.文章) : YYGYContants.getResourceTxt(R.string.贴子);
    }

    public static String getTopicTxt() {
        return HQCHApplication.isTw ? YYGYContants.getResourceTxt(R.string.文章) : YYGYContants.getResourceTxt(R.string.主贴);
    }

    public static String getTopicTxt2() {
        return HQCHApplication.isTw ? YYGYContants.getResourceTxt(R.string.文章) : YYGYContants.getResourceTxt(R.string.贴);
    }
}
