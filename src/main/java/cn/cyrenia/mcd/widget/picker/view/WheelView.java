/*
 * A ListView used as a single-column picker. Tapping a row makes it current, repaints the rows
 * (the adapter colors rows by currentItem) and reports index and text to the pick listener.
 * setCurrentItem wraps or clamps the index, then scrolls so the chosen row sits offset rows below
 * the top where possible. The divider look comes from lineConfig and dividerType, and is applied
 * only when one of their setters is called.
 */
package cn.cyrenia.mcd.widget.picker.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.widget.ListView;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.widget.picker.listener.OnItemPickListener;
import cn.cyrenia.mcd.widget.picker.util.LineConfig;

/**
 * 单列滚轮：可上下滚动的一列选项，点选一项即为选中，选中项用选中颜色显示
 */
public class WheelView extends ListView {

    /**
     * Index of the selected row, read by ArrayWheelAdapter on every bind.
     */
    public int currentItem;
    public int textSize = 16;
    public int selectedTextColor = 0xFF0288CE;
    public int unSelectedTextColor = 0xFF999999;
    /** 可循环时越界的位置从另一端接上，否则停在两端 */
    public boolean canLoop;
    /** 选中项上方留出的行数 */
    public int offset;
    public LineConfig lineConfig = new LineConfig();
    public LineConfig.DividerType dividerType = LineConfig.DividerType.FILL;
    public OnItemPickListener<String> onItemPickListener;

    public WheelView(Context context) {
        super(context);
        // Taps go through setCurrentItem, so the index is normalized and rows repainted before the
        // listener hears of it.
        setOnItemClickListener((parent, view, position, id) -> {
            setCurrentItem(position);
            if (onItemPickListener != null) {
                // The item is looked up again at the normalized currentItem and passed on as text.
                onItemPickListener.onItemPicked(currentItem, String.valueOf(getAdapter().getItem(currentItem)));
            }
        });
    }

    public void setCurrentItem(int index) {
        // With no adapter or no items, the index is stored exactly as given.
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count > 0) {
            // With count 5 and looping, -1 becomes ((-1 % 5) + 5) % 5 = 4 and 7 becomes 2; without
            // looping, -1 becomes 0 and 7 becomes 4.
            index = canLoop ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        currentItem = index;
        // For example, index 4 with offset 2 scrolls row 2 to the top, and index 1 gives max(0,
        // -1) = 0.
        setSelection(Math.max(0, index - offset));
        // Rebinding is needed because row colors depend on currentItem.
        invalidateViews();
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    public void setUnSelectedTextColor(int color) {
        this.unSelectedTextColor = color;
    }

    public void setLineConfig(LineConfig lineConfig) {
        this.lineConfig = lineConfig;
        // The new divider is applied at once.
        applyLine();
    }

    public void setDividerType(LineConfig.DividerType dividerType) {
        this.dividerType = dividerType;
        applyLine();
    }

    public void setOnItemPickListener(OnItemPickListener<String> listener) {
        this.onItemPickListener = listener;
    }

    /** 按分隔线设置画行间线 */
    public final void applyLine() {
        if (!lineConfig.visible) {
            // A null divider removes the line between rows.
            setDivider(null);
            return;
        }
        Drawable line = new ColorDrawable(lineConfig.color);
        if (dividerType == LineConfig.DividerType.WRAP) {
            line = new InsetDrawable(line, PublicUtil.dip2px(24), 0, PublicUtil.dip2px(24), 0);
        }
        setDivider(line);
        // setDivider takes the drawable's intrinsic height, which a ColorDrawable lacks, so the
        // height is set to 1 pixel afterwards.
        setDividerHeight(1);
    }
}
