/*
 * Shows a vertical LinearLayout with a text header above a WebView. The header is hidden by a
 * negative top padding equal to its height. onInterceptTouchEvent takes over a gesture only when
 * the page is scrolled to its top and the finger has moved down by more than the touch slop.
 * onTouchEvent then follows the finger at half speed and, on release, either reloads with the
 * header pinned open or hides it again. While refreshing is true, no new pull starts until
 * onRefreshComplete runs.
 */
package com.ci123.babycoming.util.tool.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A WebView under a pull-down header. Pulling the page down from its top past the header's
 * height and letting go reloads the page; the page's owner calls onRefreshComplete when it has
 * loaded.
 */
public class PullToRefreshWebView extends LinearLayout {

	private static final float FRICTION = 2.0f;
	private WebView refreshableView;
	private TextView headerTxt;
	private int headerHeight;
	private int touchSlop;
	private float initialY;
	private boolean pulling = false;
	private boolean refreshing = false;

	public PullToRefreshWebView(Context context) {
		this(context, null);
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp converted to pixels: density 3 gives 180.
		headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		headerTxt = new TextView(context);
		headerTxt.setGravity(Gravity.CENTER);
		headerTxt.setText("下拉刷新");
		addView(headerTxt, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		// Padding of shown minus headerHeight reveals shown pixels of the header: 0 hides it, and
		// headerHeight shows all of it.
		setHeaderOffset(0);

		refreshableView = new WebView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public WebView getRefreshableView() {
		return refreshableView;
	}

	/**
	 * Hides the header again after a reload.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		headerTxt.setText("下拉刷新");
		setHeaderOffset(0);
	}

	private void setHeaderOffset(int shown) {
		setPadding(0, shown - headerHeight, 0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// With a slop of 24 px, a 30 px downward move at scroll 0 starts a pull. Returning
			// true from here takes the rest of the gesture away from the WebView.
			if (refreshableView.getScrollY() == 0 && event.getY() - initialY > touchSlop) {
				pulling = true;
			}
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pulling) {
			return super.onTouchEvent(event);
		}
		// The header moves at half the finger's speed: a 300 px drag shows 150 px. With a 180 px
		// header, a refresh needs at least 360 px of drag.
		int shown = (int) Math.max(0, (event.getY() - initialY) / FRICTION);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The header is never shown taller than two header heights, however far the finger
			// goes.
			setHeaderOffset(Math.min(shown, headerHeight * 2));
			headerTxt.setText(shown >= headerHeight ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			// Uses the same threshold that switched the text to "松开刷新", so the text always
			// predicts whether letting go reloads.
			if (shown >= headerHeight) {
				refreshing = true;
				headerTxt.setText("正在刷新...");
				setHeaderOffset(headerHeight);
				refreshableView.reload();
			} else {
				setHeaderOffset(0);
			}
			return true;
		}
		return true;
	}
}
