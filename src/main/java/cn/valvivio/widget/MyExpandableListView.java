/*
 * Fires an OnLoadListener callback once a scroll comes to rest with the last row showing. A flag
 * blocks repeat calls until the owner clears it. Each constructor registers the view as its own
 * scroll listener, so a later outside call to setOnScrollListener would replace it and stop the
 * loading.
 */
package cn.valvivio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that asks for the next page when a scroll stops with the last row (the
 * footer the fragment adds) in view. The fragment calls setLoading(false) when the page arrived.
 */
public class MyExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;

    public MyExpandableListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public MyExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With no rows, getLastVisiblePosition() is -1 and getCount() - 1 is also -1, so the count
        // check is what stops a load on an empty list.
        if (scrollState == SCROLL_STATE_IDLE && !isLoading && mOnLoadListener != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            // The flag is set before onLoad so that another idle scroll during the request does
            // not ask again; only setLoading(false) clears it.
            isLoading = true;
            mOnLoadListener.onLoad();
        }
    }

    /**
     * Left empty because only the idle state matters for loading.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
