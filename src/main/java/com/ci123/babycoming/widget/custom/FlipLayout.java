/*
 * Shows the other of its first two children with a card turn. The layout turns a quarter turn on
 * its Y axis, switches which child is visible while it is edge-on, then turns back to flat. The
 * layout needs at least two children.
 */
package com.ci123.babycoming.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds two faces, the first shown at start. doAnimation turns the layout over and shows the
 * other face.
 */
public class FlipLayout extends FrameLayout {

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void doAnimation() {
        // The first child counts as the front only when it is VISIBLE. If it is hidden, the second
        // child is taken as the front, even when that child is hidden too.
        final View front = getChildAt(0).getVisibility() == View.VISIBLE ? getChildAt(0) : getChildAt(1);
        final View back = front == getChildAt(0) ? getChildAt(1) : getChildAt(0);
        animate().rotationY(90).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                front.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
                // Starting from -90 makes the second half go on in the same direction as the
                // first, from edge-on back to flat.
                setRotationY(-90);
                animate().rotationY(0).setDuration(150).withEndAction(null);
            }
        });
    }
}
