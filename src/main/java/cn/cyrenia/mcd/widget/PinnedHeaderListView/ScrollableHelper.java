/*
 * Only declares ScrollableContainer, through which a container hands out the view that scrolls
 * with the page.
 */
package cn.cyrenia.mcd.widget.PinnedHeaderListView;

import android.view.View;

/**
 * 可滚动内容的容器
 */
public class ScrollableHelper {

    public interface ScrollableContainer {
        /** 容器内随页面滚动的控件 */
        View getScrollableView();
    }
}
