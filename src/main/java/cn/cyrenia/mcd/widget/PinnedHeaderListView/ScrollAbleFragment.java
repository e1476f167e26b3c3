package cn.cyrenia.mcd.widget.PinnedHeaderListView;

import androidx.fragment.app.Fragment;

/**
 * 页面里的标签页：提供随页面滚动的控件
 */
public abstract class ScrollAbleFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
}
