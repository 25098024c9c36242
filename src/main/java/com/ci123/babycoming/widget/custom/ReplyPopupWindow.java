/*
 * Shows a full-width popup with one comment box that opens the soft keyboard. On confirm, it sends
 * the typed text to the owning Handler as a message whose what is DEAL_REPLY and whose obj is the
 * String. Only the Activity and Handler constructor builds and configures the view; the other
 * constructors forward to PopupWindow and leave the fields null.
 */
package com.ci123.babycoming.widget.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ci123.babycoming.R;
import com.ci123.babycoming.util.KeyboardUtils;

public class ReplyPopupWindow extends PopupWindow {

    public ReplyPopupWindow() {
    }

    public ReplyPopupWindow(int width, int height) {
        super(width, height);
    }

    public ReplyPopupWindow(Context context) {
        super(context);
    }

    public ReplyPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplyPopupWindow(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReplyPopupWindow(Activity context, Handler parent) {
        super(context);

        activity = context;
        handler = parent;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        replyView = inflater.inflate(R.layout.widget_custom_reply_popupwindow, null);

        commentEdt = (EditText) replyView.findViewById(R.id.commentEdt);
        confirmTxt = (TextView) replyView.findViewById(R.id.confirmTxt);

        // The text is sent as it is, so the handler may receive an empty string. The keyboard is
        // hidden first so it does not stay open after the popup is gone.
        confirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(commentEdt);
                Message msg = Message.obtain();
                msg.what = DEAL_REPLY;
                msg.obj = commentEdt.getText().toString();
                handler.sendMessage(msg);
                dismiss();
            }
        });

        // The keyboard is requested 100 ms later rather than at once. This gives the edit box time
        // to be attached once the popup is shown. new Handler() binds to the calling thread's
        // Looper, so this constructor needs a thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                KeyboardUtils.showKeyboard(commentEdt);
            }

        }, 100);

        // ADJUST_RESIZE lets the popup be pushed above the soft keyboard instead of being covered
        // by it.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setContentView(replyView);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.replyPopUpAnim);

        // A non-null background with outside-touchable lets a tap outside or the back key close
        // the popup on older Android releases.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);
    }

    @SuppressLint("NewApi")
    public ReplyPopupWindow(Context context, AttributeSet attrs,
                            int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public ReplyPopupWindow(View contentView) {
        super(contentView);
    }

    public ReplyPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public ReplyPopupWindow(View contentView, int width, int height,
                            boolean focusable) {
        super(contentView, width, height, focusable);
    }

    private final int DEAL_REPLY = 1114;
    private Activity activity;
    private Handler handler;

    public View replyView;
    public EditText commentEdt;

    private TextView confirmTxt;
}
