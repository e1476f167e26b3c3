/*
 * A RecyclerView that measures to its full content height whatever height limit its parent passes.
 * Inside a scrolling parent, every item is laid out and the outer view does the scrolling.
 */
package cn.cyrenia.mcd.widget.recycle;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 放在滚动页面中的 RecyclerView（钱包充值金额表格）：高度不受外层限制，所有项都排出来
 */
public class MyGalleryRecycleView extends RecyclerView {

    public MyGalleryRecycleView(Context context) {
        super(context);
    }

    public MyGalleryRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the 30-bit size field of a
        // MeasureSpec, and AT_MOST lets the content decide. Width is passed through unchanged.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
