/*
 * A drawn switch that holds one boolean state. A click goes through toggle to the notifying
 * methods. These call the quiet setters and then the listener. Every setter invalidates the view,
 * so onDraw repaints the track color and moves the knob to the matching side.
 */
package com.ci123.babycoming.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关并通知 OnToggleChanged。
 * toggleOn/toggleOff 改变状态并通知；setToggleOn/setToggleOff 只改变状态。
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }

    private boolean toggleOn = false;
    private OnToggleChanged listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // This uses the view's only click listener slot. A listener set from outside replaces the
        // toggling, so use setOnToggleChanged to follow changes.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void toggle() {
        if (toggleOn) {
            toggleOff();
        } else {
            toggleOn();
        }
    }

    public void toggleOn() {
        setToggleOn();
        // With no listener set, the state still changes and the view still redraws.
        if (listener != null) {
            listener.onToggle(true);
        }
    }

    public void toggleOff() {
        setToggleOff();
        if (listener != null) {
            listener.onToggle(false);
        }
    }

    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        listener = onToggleChanged;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the 50 by 30 dp default for wrap_content, caps it under AT_MOST and
        // lets an EXACTLY spec win. At density 2 the default is 100 by 60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        // With radius h/2 the ends are fully round. For a 100 by 60 view, the knob is centred at x
        // 30 when off or 70 when on, with radius 28, which leaves a 2 px track edge around it.
        float r = h / 2;
        paint.setColor(toggleOn ? Color.rgb(0x4e, 0xbb, 0x6a) : Color.rgb(0xdd, 0xdd, 0xdd));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(toggleOn ? w - r : r, r, r - 2, paint);
    }
}
