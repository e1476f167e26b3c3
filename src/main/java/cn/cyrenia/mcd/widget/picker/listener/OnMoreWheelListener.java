/*
 * Callback for a change on the first wheel, giving index and text.
 */
package cn.cyrenia.mcd.widget.picker.listener;

/**
 * 滚轮选择变化（确定之前）
 */
public interface OnMoreWheelListener {
    void onFirstWheeled(int index, String item);
}
