/*
 * A ListView with pull-to-refresh in a header row and load-more in a footer row. The header is
 * shown by changing headLayout's top padding: minus headHeight hides it, zero shows it fully, and
 * values in between follow the finger. Touch moves the head state from DONE through PULL and
 * RELEASE to REFRESHING, autoHeadRefresh jumps straight to REFRESHING, and only
 * onHeadRefreshComplete returns it to DONE. The page must call onFootNodata after each page
 * arrives, because that is the only place hasMore is set.
 */
package cn.cyrenia.mcd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welrotra.ckj20000888.R;

/**
 * 下拉刷新、滑到底部加载更多的列表；第一行是下拉刷新的头部
 */
public class PullDownListView4 extends ListView implements AbsListView.OnScrollListener {

    public static final int STATE_DONE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_REFRESHING = 3;

    public TextView headView;
    public TextView footView;
    /** 头部、尾部的外层：列表里隐藏的行仍占位，所以收起外层 */
    public LinearLayout headLayout;
    public LinearLayout footLayout;
    public int headState = STATE_DONE;
    public int headHeight;
    public float downY = -1;
    public boolean refreshEnable;
    public boolean hasMore;
    public boolean footLoading;
    public OnRefreshListener refreshListener;
    public onFootRefreshListener footRefreshListener;
    /** 使用者另设的滚动监听，滑到底部加载更多仍由本类处理 */
    public AbsListView.OnScrollListener userScrollListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface onFootRefreshListener {
        void onRefresh();
    }

    public PullDownListView4(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48 dp in pixels; at density 3.0 the rows are 144 px tall, and 144 px of pull (288 px of
        // finger travel) reaches RELEASE.
        headHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
        headView = new TextView(context);
        headView.setGravity(Gravity.CENTER);
        headView.setText(R.string.下拉刷新);
        headLayout = new LinearLayout(context);
        headLayout.addView(headView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headHeight));
        // A negative top padding equal to the row height pushes the header out of view while it
        // still sits as the first list row.
        headLayout.setPadding(0, -headHeight, 0, 0);
        // The header and footer are non-selectable rows, so list position 0 is the header and
        // adapter items start at position 1.
        addHeaderView(headLayout, null, false);
        footView = new TextView(context);
        footView.setGravity(Gravity.CENTER);
        footView.setVisibility(GONE);
        footLayout = new LinearLayout(context);
        footLayout.addView(footView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headHeight));
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addFooterView(footLayout, null, false);
        // Registers itself through super, since the override below only stores a user listener;
        // this keeps load-more working when a page sets its own listener.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    public void setonRefreshListener(OnRefreshListener listener, boolean enable) {
        this.refreshListener = listener;
        this.refreshEnable = enable;
    }

    public void setonFootRefreshListener(onFootRefreshListener listener) {
        this.footRefreshListener = listener;
    }

    /** 显示正在刷新（由代码发起的刷新，不回调监听） */
    public void autoHeadRefresh() {
        // No listener is called here, so the caller must start the load itself and later call
        // onHeadRefreshComplete.
        setHeadState(STATE_REFRESHING);
    }

    public void onHeadRefreshComplete() {
        setHeadState(STATE_DONE);
    }

    public void onFootRefreshComplete() {
        // Clears only the loading flag; the footer keeps its loading text until onFootNodata sets
        // it back.
        footLoading = false;
    }

    /**
     * 根据总数和已加载数决定是否还有下一页
     */
    public void onFootNodata(int total, int loaded) {
        // Total 45 with 40 loaded sets hasMore and shows the footer; with 45 loaded the footer
        // hides, and a total of zero always hides it.
        hasMore = loaded < total;
        footLoading = false;
        footView.setText(R.string.加载更多);
        footView.setVisibility(hasMore ? VISIBLE : GONE);
    }

    public void loadMore() {
        // Both flags block duplicate requests, so a scroll to the end and a footer tap during a
        // load fire only once.
        if (hasMore && !footLoading && footRefreshListener != null) {
            footLoading = true;
            footView.setText(R.string.数据加载中);
            footRefreshListener.onRefresh();
        }
    }

    public void setHeadState(int state) {
        headState = state;
        switch (state) {
            // PULL and RELEASE change only the text; onTouchEvent sets the padding that follows
            // the finger.
            case STATE_PULL:
                headView.setText(R.string.下拉刷新);
                break;
            case STATE_RELEASE:
                headView.setText(R.string.松开刷新);
                break;
            case STATE_REFRESHING:
                headView.setText(R.string.数据加载中);
                headLayout.setPadding(0, 0, 0, 0);
                break;
            default:
                headView.setText(R.string.下拉刷新);
                headLayout.setPadding(0, -headHeight, 0, 0);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshEnable && headState != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tracking starts only if the header row is the first visible one; otherwise
                    // downY stays -1 and moves are ignored.
                    downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY >= 0) {
                        // Pull is half the finger travel: 200 px down gives pull 100, which with
                        // headHeight 144 is PULL with top padding -44.
                        int pull = (int) ((ev.getY() - downY) / 2);
                        if (pull > 0) {
                            setHeadState(pull >= headHeight ? STATE_RELEASE : STATE_PULL);
                            headLayout.setPadding(0, pull - headHeight, 0, 0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A cancel counts as a release; past the threshold it starts a refresh and
                    // keeps the header shown, short of it the header hides again.
                    if (headState == STATE_RELEASE) {
                        setHeadState(STATE_REFRESHING);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    } else if (headState == STATE_PULL) {
                        setHeadState(STATE_DONE);
                    }
                    downY = -1;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so this fires when the footer row is
        // visible once scrolling stops; loadMore still checks hasMore.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            loadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
