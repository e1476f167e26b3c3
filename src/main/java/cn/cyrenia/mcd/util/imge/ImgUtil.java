package cn.cyrenia.mcd.util.imge;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import cn.cyrenia.mcd.util.PublicUtil;

/**
 * 图片工具
 */
public class ImgUtil {

    /** 把控件裁成 dp 圆角 */
    public static void clipViewCornerByDp(View view, final int dp) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), PublicUtil.dip2px(dp));
            }
        });
        view.setClipToOutline(true);
    }

    /** 把控件裁成圆形 */
    public static void clipViewOval(View view) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setOval(0, 0, v.getWidth(), v.getHeight());
            }
        });
        view.setClipToOutline(true);
    }
}
