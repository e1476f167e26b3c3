/*
 * Supplies a WheelView with one centered text row per item. Each row's text size and color are
 * read from the wheel each time the row is bound, so the current item is drawn in the selected
 * color.
 */
package cn.cyrenia.mcd.widget.picker.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cyrenia.mcd.util.PublicUtil;
import cn.cyrenia.mcd.widget.picker.view.WheelView;

import java.util.List;

/**
 * 滚轮的数据：每项一行文字，选中项用滚轮的选中颜色
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {

    public List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. Gravity and padding are set only when a row is created,
        // because they never change.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(parent.getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, PublicUtil.dip2px(8), 0, PublicUtil.dip2px(8));
        }
        // The parent must be a WheelView or this cast fails. The color is picked on every bind, so
        // rows repaint correctly after the wheel changes currentItem and invalidates its views.
        WheelView wheel = (WheelView) parent;
        textView.setTextSize(wheel.textSize);
        textView.setTextColor(position == wheel.currentItem ? wheel.selectedTextColor : wheel.unSelectedTextColor);
        // String.valueOf turns any item type into text, and a null item shows as "null".
        textView.setText(String.valueOf(items.get(position)));
        return textView;
    }
}
