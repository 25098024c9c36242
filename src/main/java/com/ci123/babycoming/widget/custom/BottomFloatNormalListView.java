package com.ci123.babycoming.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that hides the given bottom bar while the list scrolls down and shows it again when
 * it scrolls up. A scroll listener set from outside still gets every call.
 */
public class BottomFloatNormalListView extends ListView {

    private View mBottomBar;
    private OnScrollListener mOuterListener;
    private int mLastFirstItem = 0;
    private int mLastTop = 0;

    public BottomFloatNormalListView(Context context) {
        super(context);
        init();
    }

    public BottomFloatNormalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomFloatNormalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOuterListener != null) {
                    mOuterListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int top = getChildCount() > 0 ? getChildAt(0).getTop() : 0;
                if (firstVisibleItem > mLastFirstItem || (firstVisibleItem == mLastFirstItem && top < mLastTop)) {
                    setBottomBarShown(false);
                } else if (firstVisibleItem < mLastFirstItem || top > mLastTop) {
                    setBottomBarShown(true);
                }
                mLastFirstItem = firstVisibleItem;
                mLastTop = top;
                if (mOuterListener != null) {
                    mOuterListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private void setBottomBarShown(boolean shown) {
        if (mBottomBar == null) {
            return;
        }
        // The bar is only moved out of sight, never taken from the layout, so a bar that its
        // owner hid (GONE) stays as it is.
        float target = shown ? 0 : mBottomBar.getHeight();
        if (mBottomBar.getTranslationY() != target) {
            mBottomBar.animate().translationY(target).setDuration(200).start();
        }
    }

    public void setBottomBar(View bottomBar) {
        mBottomBar = bottomBar;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mOuterListener = l;
    }
}
