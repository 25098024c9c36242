/*
 * An absolute layout holding one OldViewerV1ImageView for a bitmap, sized to the bitmap clamped to
 * the screen and centered. Only the bitmap constructor builds the view, and its context must be an
 * Activity for the display size to be read.
 */
package com.ci123.babycoming.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

public class OldViewerV1Scroll extends AbsoluteLayout {
       private OldViewerV1ImageView tv;
        Bitmap  bigPicBitmap;
        Context con;
        private int screenW;
        private int screenH;
        private int imgW;
        private int imgH;
        public OldViewerV1Scroll(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
        public OldViewerV1Scroll(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        public OldViewerV1Scroll(Context context) {
            super(context);
        }
        public OldViewerV1Scroll(Context context, Bitmap bmap) {
            super(context);
            imgW = bmap.getWidth();
            imgH = bmap.getHeight();
            con = context;
            screenW = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            screenH = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight ();
            tv = new OldViewerV1ImageView(context, screenW, screenH, imgW, imgH);
            tv.setImageBitmap(bmap);

            // Each side is clamped on its own: a 1600 x 900 bitmap on a 1080 x 1920 screen gives
            // 1080 x 900, and FIT_CENTER fits the image inside that area.
            int layout_w = imgW > screenW ? screenW : imgW;
            int layout_h = imgH > screenH ? screenH : imgH;

            tv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // x is 0 when the width fills the screen and is centered otherwise. In the
                // example, y is (1920 - 900) / 2 = 510.
                tv.setLayoutParams(new LayoutParams(layout_w, layout_h, layout_w== screenW ? 0 : (screenW - layout_w)/2, layout_h != screenH ? (screenH - layout_h)/2 : 0));
            // Setting any click listener marks the view clickable.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            this.addView(tv);
        }
}
