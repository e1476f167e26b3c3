/*
 * Lets a wheel be filled from a plain string list, and adapts its own selection listener onto
 * WheelView's pick listener.
 */
package cn.cyrenia.mcd.widget.picker.view;

import android.content.Context;

import cn.cyrenia.mcd.widget.picker.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * 列表模式的滚轮：直接给文字列表，选中时回调 OnWheelChangeListener
 */
public class WheelListView extends WheelView {

    public interface OnWheelChangeListener {
        void onItemSelected(int index, String item);
    }

    public WheelListView(Context context) {
        super(context);
    }

    public void setItems(List<String> items, int index) {
        setAdapter(new ArrayWheelAdapter<>(items));
        // Set after the adapter, because setCurrentItem wraps or clamps the index against the
        // adapter's count.
        setCurrentItem(index);
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        // The method reference forwards index and text unchanged. It replaces any pick listener
        // set earlier.
        setOnItemPickListener(listener::onItemSelected);
    }
}
