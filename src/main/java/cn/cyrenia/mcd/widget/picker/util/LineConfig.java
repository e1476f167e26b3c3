/*
 * Holds a wheel's divider settings: whether it is shown, and its opaque ARGB color.
 */
package cn.cyrenia.mcd.widget.picker.util;

/**
 * 滚轮分隔线设置
 */
public class LineConfig {

    /** FILL：分隔线占满整行；WRAP：两侧留白 */
    public enum DividerType {
        FILL, WRAP
    }

    public boolean visible = true;
    public int color = 0xFFDDDDDD;
}
