/*
 * Offers a popup where the user picks a family relation, either from a fixed list of four presets
 * or by typing a custom one, and reports the choice to the owning Handler as a message whose what
 * is CHOOSE_RELATION and whose obj is the chosen String. Only the constructor taking an Activity,
 * Handler and current relation inflates the layout, wires the listeners and configures the window;
 * the other constructors just forward to PopupWindow and leave every field null. When the popup is
 * dismissed, the activity window's alpha is reset to fully opaque.
 */
package com.ci123.babycoming.widget.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.ci123.babycoming.R;
import com.ci123.babycoming.ui.adapter.RelationAdapter;
import com.ci123.babycoming.util.KeyboardUtils;
import com.ci123.babycoming.util.ToastUtils;

import java.util.ArrayList;

public class RelationPopupWindow extends PopupWindow {

    public RelationPopupWindow() {
    }

    public RelationPopupWindow(int width, int height) {
        super(width, height);
    }

    public RelationPopupWindow(Context context) {
        super(context);
    }

    public RelationPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelationPopupWindow(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the usable popup. relation must not be null, since equals is called on it directly.
     * The listeners capture fields assigned here, so those fields are set before any listener can
     * fire.
     */
    public RelationPopupWindow(Activity context, Handler parent, String relation){
        super(context);

        this.activity = context;
        this.handler = parent;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        relationView = inflater.inflate(R.layout.widget_custom_relation_popupwindow, null);

        relationScrollVi = (ScrollView) relationView.findViewById(R.id.relationScrollVi);
        normalRelationListView = (ListView) relationView.findViewById(R.id.normalRelationListView);
        customRelationEdt = (EditText) relationView.findViewById(R.id.customRelationEdt);
        confirmBtn = (Button) relationView.findViewById(R.id.confirmBtn);

        // The preset choices, shown in this order; a list click posts the entry at the clicked
        // position.
        relations = new ArrayList<String>();
        relations.add("爷爷");
        relations.add("奶奶");
        relations.add("外公");
        relations.add("外婆");

        // Prefills the edit box only for a custom relation: one that is non-empty, is not the
        // generic other-relative label, and is not one of the four presets. A stored preset value
        // therefore leaves the box empty.
        if(!relation.equals("") && !relation.equals("其他亲属") && !relations.contains(relation)){
            customRelationEdt.setText(relation);
        }

        normalRelationListView.setAdapter(new RelationAdapter(relations));

        normalRelationListView.setVerticalScrollBarEnabled(false);
        relationScrollVi.setVerticalScrollBarEnabled(false);

        // Must run after setAdapter, because it returns 0 without resizing when the list has no
        // adapter.
        measureHeight();

        normalRelationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Message msg = Message.obtain();
                msg.what = CHOOSE_RELATION;
                msg.obj = relations.get(i);
                handler.sendMessage(msg);

                KeyboardUtils.hideKeyboard(customRelationEdt);
                dismiss();
            }
        });

        customRelationEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Shows the confirm button once the text has two or more characters; nothing here
                // hides it again if the text is later shortened.
                if(customRelationEdt.length() > 1){
                    confirmBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box shows a toast and keeps the popup open, so the handler never
                // receives an empty custom relation from this button.
                if(customRelationEdt.length() > 0){
                    Message msg = Message.obtain();
                    msg.what = CHOOSE_RELATION;
                    msg.obj = customRelationEdt.getText().toString();
                    handler.sendMessage(msg);

                    KeyboardUtils.hideKeyboard(customRelationEdt);
                    dismiss();
                }else{
                    ToastUtils.showShort("请输入自定义关系");
                }
            }
        });

        this.setContentView(relationView);
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.replyPopUpAnim);

        // A non-null background together with outside-touchable lets a tap outside the content or
        // the back key dismiss the popup on older Android releases.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity however the popup closes, whether from a pick, the confirm
                // button or an outside touch.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    @SuppressLint("NewApi")
    public RelationPopupWindow(Context context, AttributeSet attrs,
                               int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public RelationPopupWindow(View contentView) {
        super(contentView);
    }

    public RelationPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public RelationPopupWindow(View contentView, int width, int height,
                               boolean focusable) {
        super(contentView, width, height, focusable);
    }

    // Sizes the list to the full height of its items so it shows completely inside the scroll view
    private int measureHeight() {
        int totalHeight = 0;

        ListAdapter listAdapter = normalRelationListView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }

        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Each item is built without a recycled view and measured with both specs 0, which is
            // MeasureSpec.UNSPECIFIED, so it reports its natural height.
            View listItem = listAdapter.getView(i, null, normalRelationListView);

            if (listItem != null) {
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }

        // Falls back to new fill-width, wrap-height params when the list has none yet, so the
        // height can still be applied.
        ViewGroup.LayoutParams params = normalRelationListView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Adds one divider between each pair of items: four items of 48 px with a 1 px divider
        // give 4*48 + 3*1 = 195 px.
        params.height = totalHeight + normalRelationListView.getDividerHeight() * (listAdapter.getCount() - 1);
        normalRelationListView.setLayoutParams(params);
        return params.height;
    }

    private Activity activity;

    private View relationView;
    private ScrollView relationScrollVi;
    private ListView normalRelationListView;
    private EditText customRelationEdt;
    private Button confirmBtn;

    private Handler handler;
    /**
     * Code the handler sees in msg.what for both a list pick and a confirmed custom entry.
     */
    private final int CHOOSE_RELATION = 101;

    private ArrayList<String> relations;
}
