/*
 * Shows a list of baby activity tags built from two string arrays and returns the tapped one to
 * the screen that started it for a result. initData runs before initView because the adapter is
 * built over tagTxts. The two lists stay index-aligned, so a row position picks both the text and
 * the id. Both ways out use the same slide-right exit animation.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.R;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 宝宝在做什么：选一个标签返回给记录页
 * baby_do_what 是标签 17-32（宝宝第一次…），baby_first_do_what 是 33 起（宝宝在…）。
 * 返回 tagTxt（显示的文字）和 tagId。
 */
public class BabyDoWhatAty extends BaseActivity {

    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.headTitleTxt)
    TextView headTitleTxt;
    @InjectView(R.id.doWhatListView)
    ListView doWhatListView;

    /**
     * Parallel lists: entry i of tagTxts goes with entry i of tagIds, so both must be filled in
     * the same order.
     */
    private ArrayList<String> tagTxts = new ArrayList<String>();
    private ArrayList<Integer> tagIds = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_do_what);
        ButterKnife.inject(this);
        // Fills the lists before initView gives tagTxts to the adapter; items added later would
        // need notifyDataSetChanged.
        initData();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume, so the analytics session covers only the time this
        // screen is in front.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void initData() {
        String[] doWhat = getResources().getStringArray(R.array.baby_do_what);
        for (int i = 0; i < doWhat.length; i++) {
            tagTxts.add("宝宝第一次" + doWhat[i]);
            // Ids count up from 17 by position; for example, the third entry of baby_do_what gets
            // 19.
            tagIds.add(17 + i);
        }
        String[] firstDoWhat = getResources().getStringArray(R.array.baby_first_do_what);
        for (int i = 0; i < firstDoWhat.length; i++) {
            tagTxts.add("宝宝在" + firstDoWhat[i]);
            // The second array's ids start at 33, whatever the length of the first array.
            tagIds.add(33 + i);
        }
    }

    private void initView() {
        headTitleTxt.setText("宝宝在做什么");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // This ArrayAdapter constructor uses the row layout itself as the TextView, so
        // item_baby_do_what must have a TextView as its root.
        doWhatListView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_baby_do_what, tagTxts));
        doWhatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller's onActivityResult gets the prefixed text, such as 宝宝第一次 plus the
                // array entry, together with its id.
                bundle.putString("tagTxt", tagTxts.get(i));
                bundle.putInt("tagId", tagIds.get(i));
                intent.putExtras(bundle);
                // The result is set before finish so it reaches the caller. A back press instead
                // leaves the default cancelled result with no extras.
                setResult(RESULT_OK, intent);
                finish();
                // Called after finish, so the exit uses the slide animation instead of the default
                // one.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same exit animation as a picked row, applied after the superclass has finished the
        // activity.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
