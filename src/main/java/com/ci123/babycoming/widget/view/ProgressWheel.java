/*
 * Draws a faint full ring and, over it, an arc as long as the progress in degrees, starting at the
 * top and running clockwise. Each change clamps the value and invalidates the view, and onDraw
 * repaints from the field.
 */
package com.ci123.babycoming.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：进度以角度计（0-360），incrementProgress 累加，resetCount 归零。
 */
public class ProgressWheel extends View {

    private int progress = 0;
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 4 dp wide, which is 8 px at density 2.
        float width = 4 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(Color.argb(0x44, 0xff, 0xff, 0xff));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(Color.WHITE);
    }

    /** Adds the given degrees, at most up to a full circle. */
    public void incrementProgress(int amount) {
        // The value is clamped at both ends: 350 + 20 gives 360, and a negative amount can lower
        // it but never below 0.
        progress = Math.max(0, Math.min(360, progress + amount));
        invalidate();
    }

    /** Back to an empty wheel. */
    public void resetCount() {
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = rimPaint.getStrokeWidth();
        // The ring sits in the top-left square whose side is the smaller of width and height,
        // inset by one stroke width so the stroke stays inside.
        float size = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Canvas angles start at three o'clock and run clockwise, so -90 starts the arc at twelve
        // o'clock.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }
}
