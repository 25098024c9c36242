/*
 * Shows a single-field text entry screen for posting a comment on a record passed in through the
 * launching intent. onCreate inflates the layout, binds the views, reads the record and then wires
 * the listeners. The confirm handler sends the record and the typed text to a handler on a shared
 * BabyCoolFragment instance as two separate messages, sets RESULT_OK and closes the screen. The
 * confirm label's colour tracks whether the field is empty, and the soft keyboard is shown on
 * entry and hidden before leaving.
 */
package com.ci123.babycoming.ui.activity.record;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.R;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.util.KeyboardUtils;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 回复
 *
 */
public class RecordReplyAty extends BaseSwipeBackActivity {
    @InjectView(R.id.cancelTxt)
    TextView cancelTxt;
    @InjectView(R.id.headTitleTxt)
    TextView headTitleTxt;
    @InjectView(R.id.confirmTxt)
    TextView confirmTxt;
    @InjectView(R.id.descEdt)
    EditText descEdt;
    private SwipeBackLayout mSwipeBackLayout;
    private SingleRecord record;
    /**
     * Message codes read by BabyCoolFragment's operateHandler: DO_REPLY carries the record and
     * DEAL_REPLY carries the comment text.
     */
    private final int DO_REPLY = 1112;
    private final int DEAL_REPLY = 1114;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_desc);
        // Binding has to happen before initView, which dereferences every injected field.
        ButterKnife.inject(this);
        initData();
        initView();
    }

    private void initData() {
        try {
            // Any failure here, such as getExtras returning null when there are no extras, or a
            // value that is not a SingleRecord, is only printed. record then stays null and is
            // sent as is on confirm.
            record = (SingleRecord) getIntent().getExtras().getSerializable("record");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        descEdt.setHint("");
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headTitleTxt.setText("评论");
        confirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(descEdt);
                // Both messages go to the same handler in this order, so the receiver gets the
                // record (DO_REPLY, arg1 1) before the text (DEAL_REPLY). The text is sent even
                // when it is empty, because the colour change on confirmTxt does not disable the
                // click.
                Message msg = Message.obtain();
                msg.what = DO_REPLY;
                msg.obj = record;
                msg.arg1 = 1;
                BabyCoolFragment.babyCoolFragmentInstance.operateHandler.sendMessage(msg);

                Message message = Message.obtain();
                message.what = DEAL_REPLY;
                message.obj = descEdt.getText().toString();
                BabyCoolFragment.babyCoolFragmentInstance.operateHandler.sendMessage(message);
                setResult(RESULT_OK);
                onBackPressed();
            }
        });
        descEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The label is white once there is at least one character and uses the eee colour
                // otherwise, so deleting the last character switches it back.
                if (descEdt.length() > 0) {
                    confirmTxt.setTextColor(getResources().getColor(R.color.white));
                } else {
                    confirmTxt.setTextColor(getResources().getColor(R.color.eee));
                }
            }
        });
        KeyboardUtils.showKeyboard(descEdt);
    }

    @Override
    public void onBackPressed() {
        // Both the cancel label and the system back key come through here, so the keyboard is
        // hidden on either path.
        KeyboardUtils.hideKeyboard(descEdt);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
