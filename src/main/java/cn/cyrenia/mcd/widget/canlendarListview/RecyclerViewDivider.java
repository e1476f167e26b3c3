/*
 * Item decoration that reserves size pixels below each item through getItemOffsets and fills that
 * strip with the given color in onDraw.
 */
package cn.cyrenia.mcd.widget.canlendarListview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分隔线：每项下方一条 size 像素高的横线（orientation 为 LinearLayoutManager.HORIZONTAL，即横线）
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    public int size;
    public Paint paint = new Paint();

    public RecyclerViewDivider(Context context, int orientation, int size, int color) {
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom inset is set, which gives the strip painted in onDraw its own space
        // instead of covering item content.
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The strip spans the child's left to right edges from its bottom down; size 2 under a
            // child ending at y 300 paints y 300 to 302.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
        }
    }
}
