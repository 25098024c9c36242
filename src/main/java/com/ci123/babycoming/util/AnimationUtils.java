package com.ci123.babycoming.util;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Small animations on views.
 */
public class AnimationUtils {

    private AnimationUtils() {
    }

    /**
     * Counts the number shown in the TextView up from start to end over duration milliseconds.
     */
    public static void autoIncrement(final TextView textView, int start, int end, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
