/*
 * Callback with the chosen item of up to three wheel levels.
 */
package cn.cyrenia.mcd.widget.picker.listener;

/**
 * 选择器确定时回传各级滚轮的选择（单滚轮只有第一级）
 */
public interface OnMoreItemPickListener<T> {
    void onItemPicked(T first, T second, T third);
}
