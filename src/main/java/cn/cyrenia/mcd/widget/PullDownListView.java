/*
 * Subclass of PullDownListView4 that adds no behaviour, only a listener interface whose
 * onFootRefresh receives the parent's bottom-load onRefresh call.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商户端页面用的下拉刷新列表：与 PullDownListView4 相同，底部加载的监听方法名为 onFootRefresh
 */
public class PullDownListView extends PullDownListView4 {

    /** 写成 onFootRefresh 的底部加载监听 */
    public interface OnFootRefreshListener extends onFootRefreshListener {
        void onFootRefresh();

        /**
         * Maps the parent's callback name onto onFootRefresh, so an implementer only writes
         * onFootRefresh.
         */
        @Override
        default void onRefresh() {
            onFootRefresh();
        }
    }

    public PullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
