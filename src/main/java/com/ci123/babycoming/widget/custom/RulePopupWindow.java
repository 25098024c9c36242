/*
 * Shows a full-width popup that displays three given texts (a rule, a time and a gift) and closes
 * when its outer layout is tapped or when the user touches outside it. However it closes, the
 * dismiss listener sends the empty message DISMISS to the owning Handler. Only the five-argument
 * constructor builds this view; the other constructors forward to PopupWindow and leave every
 * field null.
 */
package com.ci123.babycoming.widget.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;

public class RulePopupWindow extends PopupWindow {

    public RulePopupWindow() {
    }

    public RulePopupWindow(int width, int height) {
        super(width, height);
    }

    public RulePopupWindow(Context context) {
        super(context);
    }

    public RulePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RulePopupWindow(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public RulePopupWindow(final Activity context, final Handler parent,
                           String rule, String time, String gift) {
        super(context);

        activity = context;
        handler = parent;

        // Inflation goes through the application context from GlobalApp, not the passed Activity,
        // so the layout is inflated with the application's theme.
        inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
        view = inflater.inflate(R.layout.widget_custom_rule_popupwindow, null);

        ruleTxt = (TextView) view.findViewById(R.id.ruleTxt);
        timeTxt = (TextView) view.findViewById(R.id.timeTxt);
        giftTxt = (TextView) view.findViewById(R.id.giftTxt);
        outLayout = (RelativeLayout) view.findViewById(R.id.outLayout);

        ruleTxt.setText(rule);
        timeTxt.setText(time);
        giftTxt.setText(gift);

        // Tapping the outer layout dismisses the popup, which in turn triggers the DISMISS message
        // from the dismiss listener.
        outLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.pullAnim);

        // The empty background together with outside-touchable is what lets a tap outside the
        // content or the back key close the popup on older Android releases.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // handler must be non-null here. The message carries only what, set to DISMISS,
                // with no obj.
                handler.sendEmptyMessage(DISMISS);
            }
        });
    }

    @SuppressLint("NewApi")
    public RulePopupWindow(Context context, AttributeSet attrs,
                           int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public RulePopupWindow(View contentView) {
        super(contentView);
    }

    public RulePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public RulePopupWindow(View contentView, int width, int height,
                           boolean focusable) {
        super(contentView, width, height, focusable);
    }

    private Activity activity;
    private LayoutInflater inflater;

    private Handler handler;
    /**
     * Code sent on every dismissal, whether from the outer layout, an outside touch or the back
     * key.
     */
    private final int DISMISS = 2000;

    private View view;
    private TextView ruleTxt;
    private TextView timeTxt;
    private TextView giftTxt;
    private RelativeLayout outLayout;
}
