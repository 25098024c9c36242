/*
 * An image view that the user moves by dragging and resizes by pinching, with both changes applied
 * to its own layout frame rather than to an image matrix. onTouchEvent keeps a mode: a press sets
 * DRAG, and a second finger more than 10 px away sets ZOOM. The change is applied on release, as
 * one move or as one setScale step. Only the four-size constructor records the image size that
 * setScale uses as its shrink floor.
 */
package com.ci123.babycoming.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class OldViewerV1ImageView extends ImageView{
    Context con;
        private int screenW;
        private int screenH;
        /**
         * imgW and imgH are the smallest width and height that setScale will shrink from; the
         * other three constructors leave them at 0.
         */
        private int imgW;
        private int imgH;
        public OldViewerV1ImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
        public OldViewerV1ImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        public OldViewerV1ImageView(Context context) {
            super(context);
        }
        public OldViewerV1ImageView(Context context,int sw, int sh, int iw, int ih){
            super(context);
            con = context;
            this.setPadding(0, 0, 0, 0);
            screenW = sw;
            screenH = sh;
            imgW = iw;
            imgH = ih;
        }

        //处理缩放，拖动事件
        private TranslateAnimation trans;
        /**
         * NONE, DRAG and ZOOM are values of mode; BIGGER and SMALLER are only flags for setScale.
         */
        static final int NONE = 0;
        static final int DRAG = 1;
        static final int ZOOM = 2;
        static final int BIGGER = 3;
        static final int SMALLER = 4;
        private int mode = NONE;

        /**
         * start_x/start_y hold the finger offset inside the view; stop_x/stop_y hold the raw
         * screen point of the press, then of the release.
         */
        private int start_x, start_y, stop_x, stop_y;
        private float beforeLenght, afterLenght;
        /**
         * Zoom step as a fraction of the current size, added on each side. A 400 px wide view
         * grows by 12 px left and right, to 424.
         */
        private float scale = 0.03f;
        private boolean ifChange = false;


        @SuppressLint("FloatMath")
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return FloatMath.sqrt(x * x + y * y);
        }
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:          //手指压下屏幕
                    // A press at raw (300, 500) on a view with top 200 and getX 200 stores start
                    // (200, 300) and stop (300, 500).
                    mode = DRAG;
                    stop_x = (int) event.getRawX();
                    stop_y = (int) event.getRawY();
                    start_x = (int) event.getX();
                    start_y = (int) event.getRawY() - this.getTop();

                    if (event.getPointerCount() == 2) //必须按两只手指才能触发缩放
                        beforeLenght = spacing(event); //获取两点的距离
                    break;
                // Lifting any finger counts as a release, so one finger leaving a pinch applies
                // the zoom step. ACTION_MOVE is not handled, so nothing moves while a finger is
                // down.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:          //手指离开屏幕
                    if(mode == DRAG){
                        stop_x = (int) event.getRawX();
                        stop_y = (int) event.getRawY();
                        // Moves the view only when the new place is less than 88 px across and 85
                        // px down from the current one, keeping the current size. Continuing the
                        // example with left 100, a release at raw x 350 gives a new left of 150,
                        // which is 50 px away, so the view moves.
                        if(Math.abs(stop_x - start_x - this.getLeft())<88 && Math.abs(stop_y - start_y - this.getTop())<85){

                            this.setPosition(stop_x - start_x, stop_y - start_y, stop_x + this.getWidth() - start_x, stop_y - start_y + this.getHeight());
                            stop_x = (int) event.getRawX();
                            stop_y = (int) event.getRawY();
                        }
                    }else if (mode == ZOOM){
                        // Compares the finger spacing at release with the spacing stored at the
                        // second press. A change of 5 px or less is ignored; any larger change
                        // applies exactly one step, whatever its size.
                        if (event.getPointerCount() > 1 && spacing(event) > 10f) {
                            afterLenght = spacing(event);
                            float gapLenght = afterLenght - beforeLenght;
                            if (gapLenght == 0) {
                                break;
                            } else if(Math.abs(gapLenght) > 5f){
                                if(gapLenght > 0){
                                    this.setScale(scale, BIGGER);
                                }else{
                                    this.setScale(scale, SMALLER);
                                }
                                beforeLenght = afterLenght;
                            }
                        }
                    }
                    ifChange = true;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: //两只手指同时按在屏幕上
                    if (spacing(event) > 10f) {
                        mode = ZOOM;
                          beforeLenght = spacing(event); //获取两点的距离

                    }
                    break;
                default:
                    break;
            }
            // Consumes every event, so the view keeps receiving the rest of the gesture.
            return true;
        }
        /**
         * Grows or shrinks the frame by temp of its size on every side, keeping the center fixed.
         * SMALLER acts only while both sides exceed imgW and imgH, so the last step can end
         * slightly below them.
         */
        private void setScale(float temp, int flag) {
            if (flag == BIGGER) {
                this.setFrame(this.getLeft() - (int)(this.getWidth() * (temp)), this.getTop() - (int)(this.getHeight() * (temp)), this.getRight() + (int)(this.getWidth() * (temp)), this.getBottom() + (int)(this.getHeight() * (temp)));
            } else if (flag == SMALLER) {
                //图片不能缩小于它的初始大小
                if(this.getWidth() > imgW && this.getHeight() > imgH)
                this.setFrame(this.getLeft() + (int)(this.getWidth() * (temp)), this.getTop() + (int)(this.getHeight() * (temp)), this.getRight() - (int)(this.getWidth() * (temp)), this.getBottom() - (int)(this.getHeight() * (temp)));
            }
        }
        private void setPosition(int l, int t, int r, int b){

            this.layout(l, t, r, b);

        }
}
