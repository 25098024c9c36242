/*
 * Adds load more on pull up to a SwipeRefreshLayout that holds a ListView. The list is found at
 * the first layout pass. From then on, the list's scroll callback and each touch release here
 * check canLoad. That check needs the list at its last row, an upward drag of at least the touch
 * slop since the press, no load in progress and a listener. loadData sets loading, which adds a
 * spinning footer, and then calls onLoad. The screen must call setLoading(false) when it is done;
 * that removes the footer and clears the drag record.
 */
package com.ci123.babycoming.widget.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Pull down to refresh (SwipeRefreshLayout) and pull up at the end of its ListView to load more:
 * onLoad is called once, and a footer spins until setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * The smallest upward drag in pixels, taken from ViewConfiguration, that counts as a pull up.
     */
    private final int mTouchSlop;
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private ProgressBar mFooterView;
    private boolean isLoading = false;
    /**
     * Raw screen Y at the press and at the latest move. Their difference is the upward pull.
     */
    private float mYDown, mLastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Made once and reused, so that addFooterView and removeFooterView always act on the same
        // view.
        mFooterView = new ProgressBar(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Children inflated from XML are attached only after construction, so the list is looked
        // up here. Once found, it is kept.
        if (mListView == null) {
            getListView();
        }
    }

    private void getListView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                mListView = (ListView) child;
                // This takes the list's only scroll listener slot. It replaces one set earlier,
                // and a listener set later replaces it.
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // Until the marks are reset, the last gesture's pull still counts, so a
                        // fling that reaches the end after an upward drag also starts a load.
                        if (canLoad()) {
                            loadData();
                        }
                    }
                });
                return;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press resets both marks, so each pull is measured within one gesture.
                mYDown = event.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        return isBottom() && !isLoading && isPullUp() && mOnLoadListener != null;
    }

    private boolean isBottom() {
        // For 20 rows, the list is at the bottom when getLastVisiblePosition() returns 19, which
        // is 20 - 1.
        return mListView != null && mListView.getAdapter() != null && mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
    }

    private boolean isPullUp() {
        // An upward finger move makes mYDown larger than mLastY. Pressing at 800 and moving to 760
        // gives 40, which is a pull for any slop up to 40.
        return (mYDown - mLastY) >= mTouchSlop;
    }

    private void loadData() {
        // The flag is set before onLoad. A listener that finishes at once and calls
        // setLoading(false) therefore leaves loading off, not overwritten back to true.
        setLoading(true);
        mOnLoadListener.onLoad();
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        // If no list has been found yet, only the flag changes and no footer appears.
        if (mListView == null) {
            return;
        }
        if (isLoading) {
            mListView.addFooterView(mFooterView);
        } else {
            mListView.removeFooterView(mFooterView);
            // Clearing the marks makes the finished drag stop counting as a pull, so the next
            // onScroll at the bottom does not start another load right away.
            mYDown = 0;
            mLastY = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }
}
