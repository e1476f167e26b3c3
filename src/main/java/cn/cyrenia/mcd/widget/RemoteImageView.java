package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.cyrenia.mcd.util.more.StringUtil;

import com.squareup.picasso.Picasso;

/**
 * 显示网络图片的 ImageView
 */
public class RemoteImageView extends ImageView {

    public String imageUrl;

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
        if (StringUtil.isNotNull(url)) {
            Picasso.with(getContext()).load(url).into(this);
        }
    }
}
