/*
 * An ImageView that shows a picture loaded with Picasso from a URL or a local file, and falls back
 * to the drawable the layout gave it. setImageUrl records the address and then does one of two
 * things: it starts a Picasso load into this view, or it cancels any load still running and puts
 * the default back. The corner variants clip the view first and then hand off to setImageUrl.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.cyrenia.mcd.util.imge.ImgUtil;
import cn.cyrenia.mcd.util.more.StringUtil;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 显示网络图片的 ImageView
 */
public class RemoteImageView extends ImageView {

    public String imageUrl;
    /** 布局里给的默认图片，没有网络图片时显示 */
    public Drawable defaultDrawable;

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor captures the layout's drawable. A view built with the one-argument
        // constructor keeps defaultDrawable null, so a blank URL clears its image.
        defaultDrawable = getDrawable();
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
        if (StringUtil.isNotNull(url)) {
            Picasso.with(getContext()).load(url).into(this);
        } else {
            // 复用的格子不再显示上一项的图片
            Picasso.with(getContext()).cancelRequest(this);
            setImageDrawable(defaultDrawable);
        }
    }

    /** 同 setImageUrlRound：加载网络图片并裁成 dp 圆角 */
    public void setImageUrlCorner(String url, int dp) {
        setImageUrlRound(url, dp);
    }

    /** 加载网络图片并裁成 dp 圆角 */
    public void setImageUrlRound(String url, int dp) {
        // The clip is set before the load starts, so it applies to whatever image arrives.
        ImgUtil.clipViewCornerByDp(this, dp);
        setImageUrl(url);
    }

    /** 显示本地资源图片（取消这一格还在加载的图片，免得复用时被盖掉） */
    public void setImageUrlSource(int resId) {
        this.imageUrl = null;
        Picasso.with(getContext()).cancelRequest(this);
        setImageResource(resId);
    }

    /** 显示本地文件图片 */
    public void setImageWithFile(String path) {
        // Here imageUrl holds a file path, and there is no blank check. path must not be null,
        // because new File(path) throws on null.
        this.imageUrl = path;
        Picasso.with(getContext()).load(new File(path)).into(this);
    }
}
