/*
 * Adds load-more to SwipeRefreshLayout around a ListView given through setChildView. Two triggers
 * reach loadIfAtBottom: the list's scroll settling to idle, and a touch that lifts more than the
 * touch slop above where it went down. Both share one isLoading flag, which loadIfAtBottom sets
 * and only setLoading(false) clears. Neither trigger fires while a pull-down refresh is running.
 * setChildView must be called first, and it takes over the list's scroll listener.
 */
package cn.valvivio.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * SwipeRefreshLayout that also asks for the next page: a pull up or a scroll that ends with the
 * list's last row (the footer the fragment adds) in view. Pull-down refresh stays the parent's.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private final int mTouchSlop;
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;
    /**
     * Y of the last ACTION_DOWN, kept to measure how far the finger has moved up by ACTION_UP.
     */
    private float mDownY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setChildView(ListView listView) {
        mListView = listView;
        mListView.setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public boolean canChildScrollUp() {
        // Asks the given list itself whether it can scroll up, so the pull-down gesture starts
        // only at the list's top.
        return mListView != null ? mListView.canScrollVertically(-1) : super.canChildScrollUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mDownY - ev.getY() > mTouchSlop) {
            loadIfAtBottom();
        }
        // The event is always passed on, so pull-down refresh and list scrolling behave as in the
        // parent.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            loadIfAtBottom();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void loadIfAtBottom() {
        // isRefreshing() keeps a page load from starting on top of a running refresh.
        if (mListView == null || mOnLoadListener == null || isLoading || isRefreshing()) {
            return;
        }
        int count = mListView.getCount();
        // Counting the footer means a hit on the last position is a hit on the footer; an empty
        // list, where both sides are -1, is excluded.
        if (count > 0 && mListView.getLastVisiblePosition() == count - 1) {
            isLoading = true;
            mOnLoadListener.onLoad();
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
