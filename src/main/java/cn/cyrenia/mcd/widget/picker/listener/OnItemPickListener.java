/*
 * Callback for a tapped wheel row, giving its index and its item.
 */
package cn.cyrenia.mcd.widget.picker.listener;

/**
 * 滚轮上点选了一项
 */
public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
