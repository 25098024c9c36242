/*
 * Screen where the user adds or edits a description and hands the result back to the caller.
 * onCreate binds the views, reads the old text from the "desc" extra, and then builds the UI,
 * which depends on that text for its title and prefill. Confirm writes the edited text into the
 * launching intent as "new_desc" and finishes with RESULT_OK. Cancel and the back key finish
 * without setting a result. The keyboard opens on entry and is hidden before leaving through
 * onBackPressed.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.R;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.util.KeyboardUtils;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 添加描述，修改描述界面
 */
public class ModifyDescAty extends BaseSwipeBackActivity {

    @InjectView(R.id.cancelTxt)
    TextView cancelTxt;
    @InjectView(R.id.headTitleTxt)
    TextView headTitleTxt;
    @InjectView(R.id.confirmTxt)
    TextView confirmTxt;
    @InjectView(R.id.descEdt)
    EditText descEdt;

    private SwipeBackLayout mSwipeBackLayout;
    /**
     * Starts empty, so when the intent has no extras at all, the failed read in initData leaves
     * add mode selected.
     */
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_desc);
        ButterKnife.inject(this);
        initData();
        initView();
    }

    private void initData() {
        try {
            // getExtras() returns null when the caller passed no extras. The exception that
            // follows is caught, and content keeps its empty default.
            content = this.getIntent().getExtras().getString("desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {

        // The editor must be focusable and hold focus for the keyboard opened at the end of
        // initView to type into it.
        descEdt.setFocusable(true);
        descEdt.setFocusableInTouchMode(true);
        descEdt.requestFocus();

        mSwipeBackLayout = getSwipeBackLayout();
        // Only a swipe starting at the left edge can close this screen.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Empty text means a new description. Otherwise the old text is prefilled, and the confirm
        // label starts white because content already exists.
        if ("".equals(content)) {
            headTitleTxt.setText("添加描述");
        } else {
            headTitleTxt.setText("修改描述");
            descEdt.setText(content);
            confirmTxt.setTextColor(getResources().getColor(R.color.white));
        }
        confirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(descEdt);
                // Reuses the launching intent, so the caller's own extras travel back alongside
                // new_desc. A new Bundle is created only when the intent carried none.
                Intent intent = ModifyDescAty.this.getIntent();
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("new_desc", descEdt.getText().toString());
                intent.putExtras(bundle);
                // The result must be set before onBackPressed finishes the activity, since the
                // result in place at finish is the one delivered.
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        });

        descEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the label colour follows the length: white with text, the eee colour when
                // empty. The click handler stays active, so confirming an empty field returns an
                // empty new_desc.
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
        // Every exit through back, cancel or confirm passes here, so the keyboard is dismissed
        // along with the screen.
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
        // Paired with MobclickAgent.onResume, so the analytics library can bracket the time spent
        // on this screen.
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
