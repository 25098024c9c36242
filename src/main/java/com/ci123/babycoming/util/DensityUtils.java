package com.ci123.babycoming.util;

import android.content.Context;

public class DensityUtils {

    /**
     * dp to px, rounded: 10 dp at density 3.0 gives 30.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
