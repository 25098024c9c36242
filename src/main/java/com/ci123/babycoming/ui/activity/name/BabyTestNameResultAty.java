/*
 * Shows the scored result of a single baby name test, read from the launching Intent's extras as a
 * serialized BabyNameTestResultData under "name_result" along with an optional "hide" flag.
 * onCreate inflates the layout, binds the views through ButterKnife and wires navigation. It then
 * calls initData, which reads the extras and, only when a result exists, has dealData fill the
 * header, summary and score texts and build six collapsible detail sections. Tapping the
 * add-to-alternatives area posts the name's id to the server. The Volley listener hands the
 * outcome through an AsyncTask's onPostExecute to the Handler, which shows a toast and, on
 * success, switches the area to its added state. Six boolean flags track which detail sections are
 * open.
 */
package com.ci123.babycoming.ui.activity.name;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.model.BabyNameAddToAlternativeRet;
import com.ci123.babycoming.model.BabyNameReason;
import com.ci123.babycoming.model.BabyNameTestResultData;
import com.ci123.babycoming.model.Share;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.NewShareTool;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyTestNameResultAty extends BaseSwipeBackActivity {
    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.headTitleTxt)
    TextView headTitleTxt;
    @InjectView(R.id.alternativeTxt)
    TextView alternativeTxt;
    @InjectView(R.id.nameTxt)
    TextView nameTxt;
    @InjectView(R.id.scoreTxt)
    TextView scoreTxt;
    @InjectView(R.id.scrollVi)
    ScrollView scrollVi;
    @InjectView(R.id.addToAlternativeLayout)
    RelativeLayout addToAlternativeLayout;
    @InjectView(R.id.addToAlternativeImgVi)
    ImageView addToAlternativeImgVi;
    @InjectView(R.id.addToAlternativeTxt)
    TextView addToAlternativeTxt;
    @InjectView(R.id.addedToAlternativeTxt)
    TextView addedToAlternativeTxt;
    @InjectView(R.id.bigNameTxt)
    TextView bigNameTxt;
    @InjectView(R.id.pinyinTxt)
    TextView pinyinTxt;
    @InjectView(R.id.traditionalTxt)
    TextView traditionalTxt;
    @InjectView(R.id.traditionalCountTxt)
    TextView traditionalCountTxt;
    @InjectView(R.id.fiveTxt)
    TextView fiveTxt;
    @InjectView(R.id.mioTxt)
    TextView mioTxt;
    @InjectView(R.id.skyScoreTxt)
    TextView skyScoreTxt;
    @InjectView(R.id.peopleScoreTxt)
    TextView peopleScoreTxt;
    @InjectView(R.id.floorScoreTxt)
    TextView floorScoreTxt;
    @InjectView(R.id.outScoreTxt)
    TextView outScoreTxt;
    @InjectView(R.id.allScoreTxt)
    TextView allScoreTxt;
    @InjectView(R.id.skyDetailTitleLayout)
    RelativeLayout skyDetailTitleLayout;
    @InjectView(R.id.skyDetailTxt)
    TextView skyDetailTxt;
    @InjectView(R.id.skyDetailAnalyseTxt)
    TextView skyDetailAnalyseTxt;
    @InjectView(R.id.skyDetailArrowImgVi)
    ImageView skyDetailArrowImgVi;
    @InjectView(R.id.skyDetailLayout)
    LinearLayout skyDetailLayout;
    @InjectView(R.id.skyDetailLineVi)
    View skyDetailLineVi;
    @InjectView(R.id.floorDetailTitleLayout)
    RelativeLayout floorDetailTitleLayout;
    @InjectView(R.id.floorDetailTxt)
    TextView floorDetailTxt;
    @InjectView(R.id.floorDetailAnalyseTxt)
    TextView floorDetailAnalyseTxt;
    @InjectView(R.id.floorDetailArrowImgVi)
    ImageView floorDetailArrowImgVi;
    @InjectView(R.id.floorDetailLayout)
    LinearLayout floorDetailLayout;
    @InjectView(R.id.floorDetailLineVi)
    View floorDetailLineVi;
    @InjectView(R.id.peopleDetailTitleLayout)
    RelativeLayout peopleDetailTitleLayout;
    @InjectView(R.id.peopleDetailTxt)
    TextView peopleDetailTxt;
    @InjectView(R.id.peopleDetailAnalyseTxt)
    TextView peopleDetailAnalyseTxt;
    @InjectView(R.id.peopleDetailArrowImgVi)
    ImageView peopleDetailArrowImgVi;
    @InjectView(R.id.peopleDetailLayout)
    LinearLayout peopleDetailLayout;
    @InjectView(R.id.peopleDetailLineVi)
    View peopleDetailLineVi;
    @InjectView(R.id.outDetailTitleLayout)
    RelativeLayout outDetailTitleLayout;
    @InjectView(R.id.outDetailTxt)
    TextView outDetailTxt;
    @InjectView(R.id.outDetailAnalyseTxt)
    TextView outDetailAnalyseTxt;
    @InjectView(R.id.outDetailArrowImgVi)
    ImageView outDetailArrowImgVi;
    @InjectView(R.id.outDetailLayout)
    LinearLayout outDetailLayout;
    @InjectView(R.id.outDetailLineVi)
    View outDetailLineVi;
    @InjectView(R.id.fateDetailTitleLayout)
    RelativeLayout fateDetailTitleLayout;
    @InjectView(R.id.fateDetailTxt)
    TextView fateDetailTxt;
    @InjectView(R.id.fateDetailAnalyseTxt)
    TextView fateDetailAnalyseTxt;
    @InjectView(R.id.fateDetailArrowImgVi)
    ImageView fateDetailArrowImgVi;
    @InjectView(R.id.fateDetailLayout)
    LinearLayout fateDetailLayout;
    @InjectView(R.id.fateDetailLineVi)
    View fateDetailLineVi;
    @InjectView(R.id.allDetailTitleLayout)
    RelativeLayout allDetailTitleLayout;
    @InjectView(R.id.allDetailTxt)
    TextView allDetailTxt;
    @InjectView(R.id.allDetailAnalyseTxt)
    TextView allDetailAnalyseTxt;
    @InjectView(R.id.allDetailArrowImgVi)
    ImageView allDetailArrowImgVi;
    @InjectView(R.id.allDetailLayout)
    LinearLayout allDetailLayout;
    @InjectView(R.id.allDetailLineVi)
    View allDetailLineVi;
    @InjectView(R.id.rateLayout)
    RelativeLayout rateLayout;
    @InjectView(R.id.rateTxt)
    TextView rateTxt;
    /**
     * resultData is the deserialized result from the Intent and stays null when the extra is
     * missing or unreadable. In that case dealData never runs and the add and share areas get no
     * listeners from it.
     */
    private BabyNameTestResultData resultData;
    private ProgressDialog dialog;
    /**
     * The six flags record whether each detail section is expanded. All of them start false, so
     * the first tap on a section title calls its show method. Only the paired show and hide
     * methods change a flag, which keeps it in step with what is on screen.
     */
    private boolean isFateShow = false;
    private boolean isSkyShow = false;
    private boolean isPeopleShow = false;
    private boolean isFloorShow = false;
    private boolean isOutShow = false;
    private boolean isAllShow = false;
    /**
     * hide is read from the "hide" extra. When true, dealData switches the screen into its
     * name-details mode, which has no alternatives link and a visible rating line.
     */
    private boolean hide = false;
    @InjectView(R.id.shareLayout)
    RelativeLayout shareLayout;
    /**
     * These are the message codes for handler. ADD_OK marks a confirmed add, and ERROR carries the
     * server's error text in msg.obj.
     */
    private final int ERROR = 100;
    private final int ADD_OK = 101;
    /**
     * The handler is created on the main thread when the activity is constructed, so handleMessage
     * runs on the main thread and can touch views. Codes other than the two constants are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_OK:
                    ToastUtils.showShort("添加成功");
                    // Removing the listener stops a second add request for the same name. The
                    // three visibility changes that follow match dealData's branch for a name
                    // already in the list.
                    addToAlternativeLayout.setOnClickListener(null);
                    addToAlternativeImgVi.setVisibility(View.GONE);
                    addToAlternativeTxt.setVisibility(View.GONE);
                    addedToAlternativeTxt.setVisibility(View.VISIBLE);
                    break;
                // msg.obj is the response's err_msg, shown as it arrived from the server.
                case ERROR:
                    ToastUtils.showShort((String) msg.obj);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_test_name_result_v2);
        // Binding must come after setContentView so the lookups find the inflated views. initView
        // and initData both depend on the fields it fills.
        ButterKnife.inject(this);
        initView();
        initData();
    }

    /**
     * This only wires the two header actions. Every listener that depends on the result data is
     * set later in dealData.
     */
    private void initView() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        alternativeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the alternatives list on top of this screen with a left-push animation.
                // This screen stays on the back stack.
                Intent intent = new Intent(BabyTestNameResultAty.this, BabyNameAlternativeAty.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    /**
     * Builds a body of the form {"head":{"token":...,"debug":...},"data":{"name_id":...}} and
     * sends it as the value of a single form field named "data" in a POST to the
     * BABY_NAME_ALTERNATIVE_ADD endpoint. It is called only from the click listener that dealData
     * installs when resultData.inlist is "0", so resultData is set at that point.
     */
    private void addToAlternative() {
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();
        // Each put runs in its own try, so a failure in one part still leaves the other parts in
        // the request. A failed part is simply missing from the JSON.
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            dataParam.put("name_id", resultData.name_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e) {

        }
        // toString serializes the nested objects into one string. The server receives that string
        // under the "data" key, not as separate fields.
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        // The parsed BabyNameAddToAlternativeRet goes to doNameResponseListener. Network and parse
        // failures go to errorListener from the base class.
        executeRequest(
                new GsonRequest<BabyNameAddToAlternativeRet>(Request.Method.POST,
                        MAPI.APIS.get("BABY_NAME_ALTERNATIVE_ADD"), BabyNameAddToAlternativeRet.class,
                        GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                        doNameResponseListener(), errorListener(), dataMap));
    }

    /**
     * Returns a new listener for each request. The listener checks the parsed response inside an
     * AsyncTask whose background step returns null, so the check runs in onPostExecute on the main
     * thread before a message is sent to handler.
     */
    private Response.Listener<BabyNameAddToAlternativeRet> doNameResponseListener() {
        return new Response.Listener<BabyNameAddToAlternativeRet>() {
            @Override
            public void onResponse(final BabyNameAddToAlternativeRet response) {
                AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        // A null response sends no message, so the user sees no toast and the add
                        // area stays clickable.
                        if (response != null) {
                            Message msg = Message.obtain();
                            // Both flags must equal the string "1". The && means response.data is
                            // read only after ret is "1". Any other pair, such as ret "1" with suc
                            // "0", takes the ERROR branch.
                            if ("1".equals(response.ret) && "1".equals(response.data.suc)) {
                                msg.what = ADD_OK;
                                handler.sendMessage(msg);
                            } else {
                                msg.what = ERROR;
                                msg.obj = response.err_msg;
                                handler.sendMessage(msg);
                            }
                        }
                        super.onPostExecute(o);
                    }
                };
                TaskUtils.executeAsyncTask(task);
            }
        };
    }

    /**
     * Reads the extras. Each read has its own try, so a missing or unreadable result still lets
     * hide be read, and getExtras() returning null leaves both fields at their defaults.
     */
    private void initData() {
        try {
            resultData = (BabyNameTestResultData) getIntent().getExtras().getSerializable("name_result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // getBoolean returns false when the key is absent, so callers that do not pass "hide"
            // get the normal test-result mode.
            hide = getIntent().getExtras().getBoolean("hide");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no result the screen keeps its layout defaults, and the add, share and
        // section-title areas get no click listeners.
        if (resultData != null) dealData();
    }

    /**
     * Fills the screen from resultData. The order is: the mode switch, the summary texts built
     * from the head lists, the score texts, the one-time "other" toast, the add and share
     * listeners, the detail rows, and finally the section toggles. The lists in head and detail
     * are read without null checks, so the result must contain them.
     */
    private void dealData() {
        if (hide) {
            headTitleTxt.setText("名字详情");
            alternativeTxt.setVisibility(View.GONE);
            rateLayout.setVisibility(View.VISIBLE);
            // For example, score "90" and score_num "3" give "平均得分90分，已有3位亲友打分", meaning an
            // average of 90 points from 3 friends or relatives.
            rateTxt.setText("平均得分" + resultData.score + "分，已有" + resultData.score_num + "位亲友打分");
        }
        nameTxt.setText(resultData.name);
        // The characters are joined with one space and no space after the last, so ["A","B","C"]
        // becomes "A B C". An empty list leaves the text empty.
        String bigName = "";
        for (int i = 0; i < resultData.head.name.size(); i++) {
            if (i != resultData.head.name.size() - 1) {
                bigName += resultData.head.name.get(i) + " ";
            } else {
                bigName += resultData.head.name.get(i);
            }
        }
        bigNameTxt.setText(bigName);
        // The pinyin syllables are joined with two spaces, so ["a","b"] becomes "a  b".
        String pinyin = "";
        for (int i = 0; i < resultData.head.pinyin.size(); i++) {
            if (i != resultData.head.pinyin.size() - 1) {
                pinyin += resultData.head.pinyin.get(i) + "  ";
            } else {
                pinyin += resultData.head.pinyin.get(i);
            }
        }
        pinyinTxt.setText(pinyin);
        // The traditional forms are concatenated with no separator, so ["X","Y"] becomes "XY".
        String traditional = "";
        for (int i = 0; i < resultData.head.name_com.size(); i++) {
            traditional += resultData.head.name_com.get(i);
        }
        traditionalTxt.setText(traditional);
        // The wuxing entries are joined with one space, in the same way as the characters.
        String wuxing = "";
        for (int i = 0; i < resultData.head.wuxing.size(); i++) {
            if (i != resultData.head.wuxing.size() - 1) {
                wuxing += resultData.head.wuxing.get(i) + " ";
            } else {
                wuxing += resultData.head.wuxing.get(i);
            }
        }
        fiveTxt.setText(wuxing);
        // The stroke counts are joined with two spaces, so ["9","12"] becomes "9  12", which lines
        // them up with the pinyin spacing.
        String traditionalCount = "";
        for (int i = 0; i < resultData.head.name_strokes_com.size(); i++) {
            if (i != resultData.head.name_strokes_com.size() - 1) {
                traditionalCount += resultData.head.name_strokes_com.get(i) + "  ";
            } else {
                traditionalCount += resultData.head.name_strokes_com.get(i);
            }
        }
        traditionalCountTxt.setText(traditionalCount);
        mioTxt.setText(resultData.head.sancai);
        // The main score line joins fen and jixiong with one space, so "95" and "X" give "95 X".
        scoreTxt.setText(resultData.scores.fen + " " + resultData.head.jixiong);
        skyScoreTxt.setText(resultData.scores.tian);
        peopleScoreTxt.setText(resultData.scores.ren);
        floorScoreTxt.setText(resultData.scores.di);
        outScoreTxt.setText(resultData.scores.wai);
        allScoreTxt.setText(resultData.scores.zong);
        // Only an exactly empty string suppresses the long toast. Any other value is shown once
        // each time this screen is filled.
        if (!"".equals(resultData.other)) {
            ToastUtils.showLong(resultData.other);
        }
        // inlist "0" means the name is not yet saved, so the area sends the add request. Any other
        // value, including null, shows the added state right away with no listener.
        if ("0".equals(resultData.inlist)) {
            addToAlternativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addToAlternative();
                }
            });
        } else {
            addToAlternativeLayout.setOnClickListener(null);
            addToAlternativeImgVi.setVisibility(View.GONE);
            addToAlternativeTxt.setVisibility(View.GONE);
            addedToAlternativeTxt.setVisibility(View.VISIBLE);
        }
        // Without share data shareLayout has no listener. Tapping it logs the "name_test_share"
        // analytics event before the share tool is built.
        if (resultData.share != null) {
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(GlobalApp.getInstance().getContext(), "name_test_share");
                    Share share = resultData.share;
                    // The last argument wraps actid in a small JSON object. For example, actid
                    // "12" gives {"actid":"12"}.
                    new NewShareTool(BabyTestNameResultAty.this, share.url, share.title, share.content, share.pic, 3, "{\"actid\":\"" + share.actid + "\"}");
                }
            });
        }
        // The position of each detail entry decides its section: 0 fate, 1 sky, 2 people, 3 floor,
        // 4 out, 5 all. Entries past index 5 match no case and are skipped. A list shorter than
        // six leaves the later sections with no rows.
        for (int i = 0; i < resultData.detail.size(); i++) {
            switch (i) {
                case 0:
                    // A widget_total heading is added only when total is not exactly the empty
                    // string. It comes before the reason rows, so it appears at the top of the
                    // section.
                    if (!"".equals(resultData.detail.get(i).total)) {
                        TextView t0Vi = (TextView) LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_total, null);
                        t0Vi.setText(resultData.detail.get(i).total);
                        fateDetailLayout.addView(t0Vi);
                    }
                    // Each BabyNameReason becomes one inflated widget_reason row with its title
                    // and content, appended in list order. The rows are inflated with no parent
                    // and get their layout params from the section's LinearLayout when added.
                    for (BabyNameReason r : resultData.detail.get(i).lists) {
                        View view = LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_reason, null);
                        ((TextView) view.findViewById(R.id.titleTxt)).setText(r.title);
                        ((TextView) view.findViewById(R.id.contentTxt)).setText(r.content);
                        fateDetailLayout.addView(view);
                    }
                    break;
                // The same steps as case 0, applied to the sky section.
                case 1:
                    if (!"".equals(resultData.detail.get(i).total)) {
                        TextView t1Vi = (TextView) LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_total, null);
                        t1Vi.setText(resultData.detail.get(i).total);
                        skyDetailLayout.addView(t1Vi);
                    }
                    for (BabyNameReason r : resultData.detail.get(i).lists) {
                        View view = LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_reason, null);
                        ((TextView) view.findViewById(R.id.titleTxt)).setText(r.title);
                        ((TextView) view.findViewById(R.id.contentTxt)).setText(r.content);
                        skyDetailLayout.addView(view);
                    }
                    break;
                case 2:
                    if (!"".equals(resultData.detail.get(i).total)) {
                        TextView t2Vi = (TextView) LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_total, null);
                        t2Vi.setText(resultData.detail.get(i).total);
                        peopleDetailLayout.addView(t2Vi);
                    }
                    for (BabyNameReason r : resultData.detail.get(i).lists) {
                        View view = LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_reason, null);
                        ((TextView) view.findViewById(R.id.titleTxt)).setText(r.title);
                        ((TextView) view.findViewById(R.id.contentTxt)).setText(r.content);
                        peopleDetailLayout.addView(view);
                    }
                    break;
                case 3:
                    if (!"".equals(resultData.detail.get(i).total)) {
                        TextView t3Vi = (TextView) LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_total, null);
                        t3Vi.setText(resultData.detail.get(i).total);
                        floorDetailLayout.addView(t3Vi);
                    }
                    for (BabyNameReason r : resultData.detail.get(i).lists) {
                        View view = LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_reason, null);
                        ((TextView) view.findViewById(R.id.titleTxt)).setText(r.title);
                        ((TextView) view.findViewById(R.id.contentTxt)).setText(r.content);
                        floorDetailLayout.addView(view);
                    }
                    break;
                case 4:
                    if (!"".equals(resultData.detail.get(i).total)) {
                        TextView t4Vi = (TextView) LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_total, null);
                        t4Vi.setText(resultData.detail.get(i).total);
                        outDetailLayout.addView(t4Vi);
                    }
                    for (BabyNameReason r : resultData.detail.get(i).lists) {
                        View view = LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_reason, null);
                        ((TextView) view.findViewById(R.id.titleTxt)).setText(r.title);
                        ((TextView) view.findViewById(R.id.contentTxt)).setText(r.content);
                        outDetailLayout.addView(view);
                    }
                    break;
                // The same steps, applied to the all section, which takes the last handled index.
                case 5:
                    if (!"".equals(resultData.detail.get(i).total)) {
                        TextView t5Vi = (TextView) LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_total, null);
                        t5Vi.setText(resultData.detail.get(i).total);
                        allDetailLayout.addView(t5Vi);
                    }
                    for (BabyNameReason r : resultData.detail.get(i).lists) {
                        View view = LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_reason, null);
                        ((TextView) view.findViewById(R.id.titleTxt)).setText(r.title);
                        ((TextView) view.findViewById(R.id.contentTxt)).setText(r.content);
                        allDetailLayout.addView(view);
                    }
                    break;
            }
        }
        // Each title tap reads its flag to choose between show and hide. The flags flip only
        // inside those methods, so repeated taps alternate between expanded and collapsed.
        fateDetailTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFateShow) {
                    showFateDetail();
                } else {
                    hideFateDetail();
                }
            }
        });
        skyDetailTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSkyShow) {
                    showSkyDetail();
                } else {
                    hideskyDetail();
                }
            }
        });
        peopleDetailTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPeopleShow) {
                    showPeopleDetail();
                } else {
                    hidePeopleDetail();
                }
            }
        });
        floorDetailTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFloorShow) {
                    showFloorDetail();
                } else {
                    hideFloorDetail();
                }
            }
        });
        outDetailTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isOutShow) {
                    showOutDetail();
                } else {
                    hideOutDetail();
                }
            }
        });
        allDetailTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAllShow) {
                    showAllDetail();
                } else {
                    hideAllDetail();
                }
            }
        });
    }

    /**
     * Expands the sky section: the rows and divider become visible, both texts take the nv_head_bg
     * color, the link reads "收起" (collapse), and the flag becomes true.
     */
    private void showSkyDetail() {
        skyDetailLayout.setVisibility(View.VISIBLE);
        skyDetailLineVi.setVisibility(View.VISIBLE);
        skyDetailTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        skyDetailAnalyseTxt.setText("收起");
        skyDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        // INVISIBLE rather than GONE keeps the arrow's space, so the link text does not shift when
        // the section opens.
        skyDetailArrowImgVi.setVisibility(View.INVISIBLE);
        isSkyShow = true;
    }

    /**
     * Reverses showSkyDetail. GONE removes the rows from the layout, the link reads "查看详细分析" (view
     * detailed analysis), the arrow comes back, and the flag becomes false.
     */
    private void hideskyDetail() {
        skyDetailLayout.setVisibility(View.GONE);
        skyDetailLineVi.setVisibility(View.GONE);
        skyDetailTxt.setTextColor(getResources().getColor(R.color.item_baby_alternative_rate));
        skyDetailAnalyseTxt.setText("查看详细分析");
        skyDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.name_fragment_txt_unchecked));
        skyDetailArrowImgVi.setVisibility(View.VISIBLE);
        isSkyShow = false;
    }

    /**
     * Expands the fate section with the same view changes as showSkyDetail.
     */
    private void showFateDetail() {
        fateDetailLayout.setVisibility(View.VISIBLE);
        fateDetailLineVi.setVisibility(View.VISIBLE);
        fateDetailTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        fateDetailAnalyseTxt.setText("收起");
        fateDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        fateDetailArrowImgVi.setVisibility(View.INVISIBLE);
        isFateShow = true;
    }

    /**
     * Collapses the fate section and sets isFateShow false.
     */
    private void hideFateDetail() {
        fateDetailLayout.setVisibility(View.GONE);
        fateDetailLineVi.setVisibility(View.GONE);
        fateDetailTxt.setTextColor(getResources().getColor(R.color.item_baby_alternative_rate));
        fateDetailAnalyseTxt.setText("查看详细分析");
        fateDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.name_fragment_txt_unchecked));
        fateDetailArrowImgVi.setVisibility(View.VISIBLE);
        isFateShow = false;
    }

    /**
     * Expands the people section and sets isPeopleShow true.
     */
    private void showPeopleDetail() {
        peopleDetailLayout.setVisibility(View.VISIBLE);
        peopleDetailLineVi.setVisibility(View.VISIBLE);
        peopleDetailTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        peopleDetailAnalyseTxt.setText("收起");
        peopleDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        peopleDetailArrowImgVi.setVisibility(View.INVISIBLE);
        isPeopleShow = true;
    }

    /**
     * Collapses the people section and sets isPeopleShow false.
     */
    private void hidePeopleDetail() {
        peopleDetailLayout.setVisibility(View.GONE);
        peopleDetailLineVi.setVisibility(View.GONE);
        peopleDetailTxt.setTextColor(getResources().getColor(R.color.item_baby_alternative_rate));
        peopleDetailAnalyseTxt.setText("查看详细分析");
        peopleDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.name_fragment_txt_unchecked));
        peopleDetailArrowImgVi.setVisibility(View.VISIBLE);
        isPeopleShow = false;
    }

    /**
     * Expands the floor section and sets isFloorShow true.
     */
    private void showFloorDetail() {
        floorDetailLayout.setVisibility(View.VISIBLE);
        floorDetailLineVi.setVisibility(View.VISIBLE);
        floorDetailTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        floorDetailAnalyseTxt.setText("收起");
        floorDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        floorDetailArrowImgVi.setVisibility(View.INVISIBLE);
        isFloorShow = true;
    }

    /**
     * Collapses the floor section and sets isFloorShow false.
     */
    private void hideFloorDetail() {
        floorDetailLayout.setVisibility(View.GONE);
        floorDetailLineVi.setVisibility(View.GONE);
        floorDetailTxt.setTextColor(getResources().getColor(R.color.item_baby_alternative_rate));
        floorDetailAnalyseTxt.setText("查看详细分析");
        floorDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.name_fragment_txt_unchecked));
        floorDetailArrowImgVi.setVisibility(View.VISIBLE);
        isFloorShow = false;
    }

    /**
     * Expands the out section and sets isOutShow true.
     */
    private void showOutDetail() {
        outDetailLayout.setVisibility(View.VISIBLE);
        outDetailLineVi.setVisibility(View.VISIBLE);
        outDetailTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        outDetailAnalyseTxt.setText("收起");
        outDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        outDetailArrowImgVi.setVisibility(View.INVISIBLE);
        isOutShow = true;
    }

    /**
     * Collapses the out section and sets isOutShow false.
     */
    private void hideOutDetail() {
        outDetailLayout.setVisibility(View.GONE);
        outDetailLineVi.setVisibility(View.GONE);
        outDetailTxt.setTextColor(getResources().getColor(R.color.item_baby_alternative_rate));
        outDetailAnalyseTxt.setText("查看详细分析");
        outDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.name_fragment_txt_unchecked));
        outDetailArrowImgVi.setVisibility(View.VISIBLE);
        isOutShow = false;
    }

    /**
     * Expands the all section and sets isAllShow true.
     */
    private void showAllDetail() {
        allDetailLayout.setVisibility(View.VISIBLE);
        allDetailLineVi.setVisibility(View.VISIBLE);
        allDetailTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        allDetailAnalyseTxt.setText("收起");
        allDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        allDetailArrowImgVi.setVisibility(View.INVISIBLE);
        isAllShow = true;
    }

    /**
     * Collapses the all section and sets isAllShow false.
     */
    private void hideAllDetail() {
        allDetailLayout.setVisibility(View.GONE);
        allDetailLineVi.setVisibility(View.GONE);
        allDetailTxt.setTextColor(getResources().getColor(R.color.item_baby_alternative_rate));
        allDetailAnalyseTxt.setText("查看详细分析");
        allDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.name_fragment_txt_unchecked));
        allDetailArrowImgVi.setVisibility(View.VISIBLE);
        isAllShow = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // onPause pairs with MobclickAgent.onResume in onResume, so the analytics library records
        // this screen's visible time.
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

}
