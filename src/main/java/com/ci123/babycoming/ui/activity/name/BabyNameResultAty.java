/*
 * Shows the scored analysis of one baby name passed in through the intent. It also lets the user
 * add that name to the list, test it again, share it, or expand four detail sections. onCreate
 * sets the layout and binds views, then initView wires the header and builds the progress dialog,
 * and initData reads the extras and calls dealData to fill every view. Both network calls post a
 * JSON envelope through executeRequest. Their listeners turn each reply into a Handler message,
 * and the Handler updates the UI or opens BabyTestNameResultAty.
 */
package com.ci123.babycoming.ui.activity.name;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ci123.babycoming.model.BabyNameResultData;
import com.ci123.babycoming.model.BabyNameTestResultData;
import com.ci123.babycoming.model.BabyNameTestResultRet;
import com.ci123.babycoming.model.Share;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.NewShareTool;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * executeRequest and errorListener come from BaseSwipeBackActivity. This class only builds the
 * requests and reacts to their replies.
 */
public class BabyNameResultAty extends BaseSwipeBackActivity {

    /**
     * These fields are package-private so the $$ViewInjector class can assign them. They stay null
     * until ButterKnife.inject runs in onCreate.
     */
    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.headTitleTxt)
    TextView headTitleTxt;
    @InjectView(R.id.alternativeTxt)
    TextView alternativeTxt;
    @InjectView(R.id.scrollVi)
    ScrollView scrollVi;
    @InjectView(R.id.nameTxt)
    TextView nameTxt;
    @InjectView(R.id.scoreTxt)
    TextView scoreTxt;
    @InjectView(R.id.goTest2Btn)
    Button goTest2Btn;
    @InjectView(R.id.goTestBtn)
    Button goTestBtn;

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
    @InjectView(R.id.fiveTxt)
    TextView fiveTxt;
    @InjectView(R.id.simplifiedCountTxt)
    TextView simplifiedCountTxt;
    @InjectView(R.id.traditionalCountTxt)
    TextView traditionalCountTxt;
    @InjectView(R.id.cultureScoreTxt)
    TextView cultureScoreTxt;
    @InjectView(R.id.constellationScoreTxt)
    TextView constellationScoreTxt;
    @InjectView(R.id.zodiacScoreTxt)
    TextView zodiacScoreTxt;
    @InjectView(R.id.generalScoreTxt)
    TextView generalScoreTxt;

    @InjectView(R.id.cultureDetailTitleLayout)
    RelativeLayout cultureDetailTitleLayout;
    @InjectView(R.id.cultureDetailTxt)
    TextView cultureDetailTxt;
    @InjectView(R.id.cultureDetailAnalyseTxt)
    TextView cultureDetailAnalyseTxt;
    @InjectView(R.id.cultureDetailArrowImgVi)
    ImageView cultureDetailArrowImgVi;
    @InjectView(R.id.cultureDetailArrowDownImgVi)
    ImageView cultureDetailArrowDownImgVi;
    @InjectView(R.id.cultureDetailLayout)
    LinearLayout cultureDetailLayout;
    @InjectView(R.id.cultureDetailLineVi)
    View cultureDetailLineVi;

    @InjectView(R.id.constellationDetailTitleLayout)
    RelativeLayout constellationDetailTitleLayout;
    @InjectView(R.id.constellationDetailTxt)
    TextView constellationDetailTxt;
    @InjectView(R.id.constellationDetailAnalyseTxt)
    TextView constellationDetailAnalyseTxt;
    @InjectView(R.id.constellationDetailArrowImgVi)
    ImageView constellationDetailArrowImgVi;
    @InjectView(R.id.constellationDetailArrowDownImgVi)
    ImageView constellationDetailArrowDownImgVi;
    @InjectView(R.id.constellationDetailLayout)
    LinearLayout constellationDetailLayout;
    @InjectView(R.id.constellationDetailLineVi)
    View constellationDetailLineVi;

    @InjectView(R.id.zodiacDetailTitleLayout)
    RelativeLayout zodiacDetailTitleLayout;
    @InjectView(R.id.zodiacDetailTxt)
    TextView zodiacDetailTxt;
    @InjectView(R.id.zodiacDetailAnalyseTxt)
    TextView zodiacDetailAnalyseTxt;
    @InjectView(R.id.zodiacDetailArrowImgVi)
    ImageView zodiacDetailArrowImgVi;
    @InjectView(R.id.zodiacDetailArrowDownImgVi)
    ImageView zodiacDetailArrowDownImgVi;
    @InjectView(R.id.zodiacDetailLayout)
    LinearLayout zodiacDetailLayout;
    @InjectView(R.id.zodiacDetailLineVi)
    View zodiacDetailLineVi;

    @InjectView(R.id.generalDetailTitleLayout)
    RelativeLayout generalDetailTitleLayout;
    @InjectView(R.id.generalDetailTxt)
    TextView generalDetailTxt;
    @InjectView(R.id.generalDetailAnalyseTxt)
    TextView generalDetailAnalyseTxt;
    @InjectView(R.id.generalDetailArrowImgVi)
    ImageView generalDetailArrowImgVi;
    @InjectView(R.id.generalDetailArrowDownImgVi)
    ImageView generalDetailArrowDownImgVi;
    @InjectView(R.id.generalDetailLayout)
    LinearLayout generalDetailLayout;
    @InjectView(R.id.generalDetailLineVi)
    View generalDetailLineVi;

    @InjectView(R.id.shareLayout)
    RelativeLayout shareLayout;

    private final String TAG = "baby_name_result";
    /**
     * Read from the intent extra "name_result". It stays null if the extra is missing or is not
     * this type, and then dealData never runs.
     */
    private BabyNameResultData resultData;
    /**
     * Written from the test-name reply on the AsyncTask's background thread. It is read on the
     * main thread when DO_NAME_OK arrives, and a null value there shows an error toast instead of
     * opening the next screen.
     */
    private BabyNameTestResultData testNameResultData;

    /**
     * Taken from the boolean extra "hide". When true, the page acts as a name detail view: the
     * list controls are hidden and goTest2Btn replaces goTestBtn.
     */
    private boolean hide = false;
    /**
     * Expansion state for each detail section. All four start false, so the first tap on a title
     * row calls the matching show method.
     */
    private boolean isCultureShow = false;
    private boolean isConstellationShow = false;
    private boolean isZodiacShow = false;
    private boolean isGeneralShow = false;

    /**
     * Message codes for the handler. Their values only need to differ from one another.
     */
    private final int ERROR = 100;
    private final int ADD_OK = 101;
    private final int DO_NAME_OK = 104;
    /**
     * The handler is built with the activity on the main thread, so handleMessage runs there and
     * may touch views. The response listeners reach the UI only by sending it messages.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ERROR:
                    // msg.obj holds the server's err_msg and is cast without a check, so every
                    // ERROR sender must put a String there.
                    ToastUtils.showShort((String) msg.obj);
                    break;
                case ADD_OK:
                    ToastUtils.showShort("添加成功");
                    // The listener is removed before the views are swapped, so a second tap cannot
                    // send a duplicate add request.
                    addToAlternativeLayout.setOnClickListener(null);
                    addToAlternativeImgVi.setVisibility(View.GONE);
                    addToAlternativeTxt.setVisibility(View.GONE);
                    addedToAlternativeTxt.setVisibility(View.VISIBLE);
                    break;
                case DO_NAME_OK:
                    // Success closes the dialog that the test buttons opened. On failure the
                    // response listener closes it before sending ERROR.
                    dialog.dismiss();
                    if (testNameResultData != null) {
                        Intent intent = new Intent(BabyNameResultAty.this, BabyTestNameResultAty.class);
                        Bundle bundle = new Bundle();
                        // The result goes to the next screen under the same "name_result" key this
                        // activity reads. BabyNameTestResultData must therefore be Serializable.
                        bundle.putSerializable("name_result", testNameResultData);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        ToastUtils.showShort("数据有误，请重新测名");
                    }
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * Created in initView, so it exists before any test button can be tapped.
     */
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_name_result_v2);
        // Binding must follow setContentView, because ids are looked up in the inflated layout. It
        // must also precede initView and initData, which use the bound fields.
        ButterKnife.inject(this);
        initView();
        initData();
    }


    private void initView() {

        dialog = new ProgressDialog(this);
        dialog.setMessage("正在测名...");

        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens the list screen with no extras. In hide mode dealData hides this text, so the link
        // is out of reach there.
        alternativeTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent itn = new Intent(BabyNameResultAty.this,
                        BabyNameAlternativeAty.class);

                startActivity(itn);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        });


    }

    /**
     * 添加到候选
     */
    private void addToAlternative() {
        // The body is a JSON envelope {"head":{token,debug},"data":{name_id}}. It is turned into a
        // string and sent as the single form field "data". testName builds the same shape.
        org.json.JSONObject param = new org.json.JSONObject();
        org.json.JSONObject headParam = new org.json.JSONObject();
        org.json.JSONObject dataParam = new org.json.JSONObject();

        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        try {
            // resultData is loaded here, because the only caller is a click listener that dealData
            // installs, and dealData runs only after resultData was read.
            dataParam.put("name_id", resultData.name_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e) {
        }

        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();

        dataMap.put("data", dataStr);
        // The reply is parsed into BabyNameAddToAlternativeRet and goes to doNameResponseListener.
        // Failures go to the base class errorListener() with no dialog attached.
        executeRequest(new GsonRequest<BabyNameAddToAlternativeRet>(
                Request.Method.POST, MAPI.APIS.get("BABY_NAME_ALTERNATIVE_ADD"),
                BabyNameAddToAlternativeRet.class, GlobalApp.getInstance()
                .getHeader(GlobalApp.getInstance().getContext()),
                doNameResponseListener(), errorListener(), dataMap));
    }

    /**
     * Handles the add-to-list reply, not the test reply. Success needs both ret and data.suc to
     * equal the string "1". Any other reply sends ERROR with err_msg, and a null response sends
     * nothing, leaving the row unchanged.
     */
    private Response.Listener<BabyNameAddToAlternativeRet> doNameResponseListener() {
        return new Response.Listener<BabyNameAddToAlternativeRet>() {

            @Override
            public void onResponse(final BabyNameAddToAlternativeRet response) {

                // doInBackground does no work. The task only carries the reply to onPostExecute,
                // which runs on the main thread.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... objects) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        if (response != null) {
                            Message msg = Message.obtain();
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
                });

            }
        };
    }

    /**
     * Each extra is read in its own try block, so a failure on one leaves the default for that
     * value: resultData null, hide false. Without a name result the views keep their layout
     * defaults and get no listeners beyond those set in initView.
     */
    private void initData() {
        try {
            resultData = (BabyNameResultData) getIntent().getExtras().getSerializable("name_result");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // getBoolean returns false when the key is absent, so a caller only passes "hide" to
            // turn detail mode on.
            hide = getIntent().getExtras().getBoolean("hide");
            Log.i(TAG, "hide:" + hide);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultData != null) {
            dealData();
        }
    }


    /**
     * Fills every view from resultData and installs the click listeners that depend on it. It
     * expects resultData, scores, head with its lists, detail, and each detail entry's lists to be
     * non-null, since it dereferences them without checks.
     */
    private void dealData() {

        // INVISIBLE keeps goTestBtn's space in the layout while goTest2Btn takes over its role.
        if (hide) {
            headTitleTxt.setText("名字详情");
            alternativeTxt.setVisibility(View.GONE);
            addToAlternativeLayout.setVisibility(View.GONE);
            goTest2Btn.setVisibility(View.VISIBLE);
            goTestBtn.setVisibility(View.INVISIBLE);
        }
        goTestBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens before the request. The handler or the response listener closes
                // it when the reply arrives.
                dialog.show();
                testName(resultData.name_id);
            }
        });
        goTest2Btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                testName(resultData.name_id);
            }
        });
        nameTxt.setText(resultData.name);
        scoreTxt.setText(resultData.scores.score);
        String bigName = "";
        // Joins the characters with one space and no trailing separator. For example, [A, B, C]
        // becomes "A B C", one item gives just that item, and an empty list gives "".
        for (int i = 0; i < resultData.head.name.size(); i++) {
            if (i != resultData.head.name.size() - 1) {
                bigName = bigName + resultData.head.name.get(i) + " ";
            } else {
                bigName = bigName + resultData.head.name.get(i);
            }
        }
        bigNameTxt.setText(bigName);

        String pinyin = "";
        // Pinyin items are joined with two spaces, so [a, b] becomes "a  b".
        for (int i = 0; i < resultData.head.pinyin.size(); i++) {
            if (i != resultData.head.pinyin.size() - 1) {
                pinyin = pinyin + resultData.head.pinyin.get(i) + "  ";
            } else {
                pinyin = pinyin + resultData.head.pinyin.get(i);
            }
        }
        pinyinTxt.setText(pinyin);
        String traditional = "";
        // Traditional forms are joined with no separator, so [A, B] becomes "AB".
        for (int i = 0; i < resultData.head.name_com.size(); i++) {
            traditional += resultData.head.name_com.get(i);
        }
        traditionalTxt.setText(traditional);

        String wuxing = "";
        // Joined with a single space, the same way as the name.
        for (int i = 0; i < resultData.head.wuxing.size(); i++) {
            if (i != resultData.head.wuxing.size() - 1) {
                wuxing += resultData.head.wuxing.get(i) + " ";
            } else {
                wuxing += resultData.head.wuxing.get(i);
            }
        }
        fiveTxt.setText(wuxing);

        String simplifiedCount = "";
        // Stroke counts are joined with two spaces, so [7, 12] becomes "7  12". The traditional
        // counts below use the same rule.
        for (int i = 0; i < resultData.head.name_strokes.size(); i++) {
            if (i != resultData.head.name_strokes.size() - 1) {
                simplifiedCount += resultData.head.name_strokes.get(i) + "  ";
            } else {
                simplifiedCount += resultData.head.name_strokes.get(i);
            }
        }
        simplifiedCountTxt.setText(simplifiedCount);

        String traditionalCount = "";
        for (int i = 0; i < resultData.head.name_strokes_com.size(); i++) {
            if (i != resultData.head.name_strokes_com.size() - 1) {
                traditionalCount += resultData.head.name_strokes_com.get(i)
                        + "  ";
            } else {
                traditionalCount += resultData.head.name_strokes_com.get(i);
            }
        }
        traditionalCountTxt.setText(traditionalCount);

        cultureScoreTxt.setText(resultData.scores.score_wh);
        constellationScoreTxt.setText(resultData.scores.score_xz);
        zodiacScoreTxt.setText(resultData.scores.score_sx);
        generalScoreTxt.setText(resultData.scores.score_zp);

        // A server note is shown once as a long toast when the page opens, unless it is an empty
        // string.
        if (!"".equals(resultData.other)) {
            ToastUtils.showLong(resultData.other);
        }


        // Only an inlist of "0" makes the row clickable. Any other value, including null, shows
        // the same already-added state that the ADD_OK message produces.
        if ("0".equals(resultData.inlist)) {
            addToAlternativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToAlternative();
                }
            });
        } else {
            addToAlternativeLayout.setOnClickListener(null);
            addToAlternativeImgVi.setVisibility(View.GONE);
            addToAlternativeTxt.setVisibility(View.GONE);
            addedToAlternativeTxt.setVisibility(View.VISIBLE);
        }

        // Without share data the row gets no listener, so taps on it do nothing.
        if (resultData.share != null) {
            shareLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records a "name_share" analytics event before handing the share fields, with
                    // an actid JSON string, to NewShareTool.
                    MobclickAgent.onEvent(GlobalApp.getInstance().getContext(), "name_share");
                    Share share = resultData.share;
                    new NewShareTool(BabyNameResultAty.this, share.url, share.title, share.content, share.pic, 3, "{\"actid\":" + "\"" + share.actid + "\"}");
                }
            });
        }


        // Detail entries map to sections by index: 0 culture, 1 constellation, 2 zodiac, 3
        // general. Entries past index 3 are ignored, and a shorter list leaves the later sections
        // empty.
        for (int i = 0; i < resultData.detail.size(); i++) {
            TextView totalVi;
            switch (i) {
                case 0:
                    // The summary view is skipped only when total is exactly the empty string. Any
                    // other value adds it above the reason rows.
                    if (!"".equals(resultData.detail.get(i).total)) {
                        totalVi = (TextView) LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_total, null);
                        totalVi.setText(resultData.detail.get(i).total);
                        cultureDetailLayout.addView(totalVi);
                    }

                    for (BabyNameReason r : resultData.detail.get(i).lists) {
                        // Each reason row is inflated fresh with no parent and appended in list
                        // order, so the section shows the reasons in the server's order.
                        View view = LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_reason, null);
                        TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
                        titleTxt.setText(r.title);

                        TextView contentTxt = (TextView) view.findViewById(R.id.contentTxt);
                        contentTxt.setText(r.content);
                        cultureDetailLayout.addView(view);
                    }
                    break;
                case 1:
                    if (!"".equals(resultData.detail.get(i).total)) {
                        totalVi = (TextView) LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_total, null);
                        totalVi.setText(resultData.detail.get(i).total);
                        constellationDetailLayout.addView(totalVi);
                    }

                    for (BabyNameReason r : resultData.detail.get(i).lists) {
                        View view = LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_reason, null);
                        TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
                        titleTxt.setText(r.title);

                        TextView contentTxt = (TextView) view.findViewById(R.id.contentTxt);
                        contentTxt.setText(r.content);
                        constellationDetailLayout.addView(view);
                    }

                    break;
                case 2:
                    if (!"".equals(resultData.detail.get(i).total)) {
                        totalVi = (TextView) LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_total, null);
                        totalVi.setText(resultData.detail.get(i).total);
                        zodiacDetailLayout.addView(totalVi);
                    }

                    for (BabyNameReason r : resultData.detail.get(i).lists) {
                        View view = LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_reason, null);
                        TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
                        titleTxt.setText(r.title);

                        TextView contentTxt = (TextView) view.findViewById(R.id.contentTxt);
                        contentTxt.setText(r.content);
                        zodiacDetailLayout.addView(view);
                    }
                    break;
                case 3:
                    if (!"".equals(resultData.detail.get(i).total)) {
                        totalVi = (TextView) LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_total, null);
                        totalVi.setText(resultData.detail.get(i).total);
                        generalDetailLayout.addView(totalVi);
                    }

                    for (BabyNameReason r : resultData.detail.get(i).lists) {
                        View view = LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_reason, null);
                        TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
                        titleTxt.setText(r.title);

                        TextView contentTxt = (TextView) view.findViewById(R.id.contentTxt);
                        contentTxt.setText(r.content);
                        generalDetailLayout.addView(view);
                    }
                    break;

                default:
                    break;
            }
        }

        // Each title row toggles its own section by its own flag. The sections are independent, so
        // several can be open at once.
        cultureDetailTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCultureShow) {
                    showCultureDetail();
                } else {
                    hideCultureDetail();
                }
            }
        });

        constellationDetailTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isConstellationShow) {
                    showConstellationDetail();
                } else {
                    hideConstellationDetail();
                }
            }
        });

        zodiacDetailTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isZodiacShow) {
                    showZodiacDetail();
                } else {
                    hideZodiacDetail();
                }
            }
        });

        generalDetailTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isGeneralShow) {
                    showGeneralDetail();
                } else {
                    hideGeneralDetail();
                }
            }
        });


    }

    /**
     * Expands the culture section. It shows the container and divider, highlights the title and
     * state label, and swaps the right arrow for the down arrow. The flag is set last, and the
     * click handler reads only this flag to choose between show and hide.
     */
    private void showCultureDetail() {
        cultureDetailLayout.setVisibility(View.VISIBLE);
        cultureDetailLineVi.setVisibility(View.VISIBLE);
        cultureDetailTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        cultureDetailAnalyseTxt.setText("收起");
        cultureDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        cultureDetailArrowImgVi.setVisibility(View.INVISIBLE);
        cultureDetailArrowDownImgVi.setVisibility(View.VISIBLE);
        isCultureShow = true;
    }

    /**
     * Reverses showCultureDetail. GONE removes the container and divider from the layout, while
     * the arrows use INVISIBLE so each keeps its slot.
     */
    private void hideCultureDetail() {
        cultureDetailLayout.setVisibility(View.GONE);
        cultureDetailLineVi.setVisibility(View.GONE);
        cultureDetailTxt.setTextColor(getResources().getColor(R.color.item_baby_alternative_rate));
        cultureDetailAnalyseTxt.setText("查看详细分析");
        cultureDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.name_fragment_txt_unchecked));
        cultureDetailArrowImgVi.setVisibility(View.VISIBLE);
        cultureDetailArrowDownImgVi.setVisibility(View.INVISIBLE);
        isCultureShow = false;
    }

    /**
     * Repeats the culture steps for the constellation views. A styling change in one show or hide
     * pair needs the same change in the other three.
     */
    private void showConstellationDetail() {
        constellationDetailLayout.setVisibility(View.VISIBLE);
        constellationDetailLineVi.setVisibility(View.VISIBLE);
        constellationDetailTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        constellationDetailAnalyseTxt.setText("收起");
        constellationDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        constellationDetailArrowImgVi.setVisibility(View.INVISIBLE);
        constellationDetailArrowDownImgVi.setVisibility(View.VISIBLE);
        isConstellationShow = true;
    }

    /**
     * Reverses showConstellationDetail and clears its flag.
     */
    private void hideConstellationDetail() {
        constellationDetailLayout.setVisibility(View.GONE);
        constellationDetailLineVi.setVisibility(View.GONE);
        constellationDetailTxt.setTextColor(getResources().getColor(R.color.item_baby_alternative_rate));
        constellationDetailAnalyseTxt.setText("查看详细分析");
        constellationDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.name_fragment_txt_unchecked));
        constellationDetailArrowImgVi.setVisibility(View.VISIBLE);
        constellationDetailArrowDownImgVi.setVisibility(View.INVISIBLE);
        isConstellationShow = false;
    }

    /**
     * Repeats the culture expand steps for the zodiac views.
     */
    private void showZodiacDetail() {
        zodiacDetailLayout.setVisibility(View.VISIBLE);
        zodiacDetailLineVi.setVisibility(View.VISIBLE);
        zodiacDetailTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        zodiacDetailAnalyseTxt.setText("收起");
        zodiacDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        zodiacDetailArrowImgVi.setVisibility(View.INVISIBLE);
        zodiacDetailArrowDownImgVi.setVisibility(View.VISIBLE);
        isZodiacShow = true;
    }

    /**
     * Reverses showZodiacDetail and clears its flag.
     */
    private void hideZodiacDetail() {
        zodiacDetailLayout.setVisibility(View.GONE);
        zodiacDetailLineVi.setVisibility(View.GONE);
        zodiacDetailTxt.setTextColor(getResources().getColor(R.color.item_baby_alternative_rate));
        zodiacDetailAnalyseTxt.setText("查看详细分析");
        zodiacDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.name_fragment_txt_unchecked));
        zodiacDetailArrowImgVi.setVisibility(View.VISIBLE);
        zodiacDetailArrowDownImgVi.setVisibility(View.INVISIBLE);
        isZodiacShow = false;
    }

    /**
     * Repeats the culture expand steps for the general views.
     */
    private void showGeneralDetail() {
        generalDetailLayout.setVisibility(View.VISIBLE);
        generalDetailLineVi.setVisibility(View.VISIBLE);
        generalDetailTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        generalDetailAnalyseTxt.setText("收起");
        generalDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        generalDetailArrowImgVi.setVisibility(View.INVISIBLE);
        generalDetailArrowDownImgVi.setVisibility(View.VISIBLE);
        isGeneralShow = true;
    }

    /**
     * Reverses showGeneralDetail and clears its flag.
     */
    private void hideGeneralDetail() {
        generalDetailLayout.setVisibility(View.GONE);
        generalDetailLineVi.setVisibility(View.GONE);
        generalDetailTxt.setTextColor(getResources().getColor(R.color.item_baby_alternative_rate));
        generalDetailAnalyseTxt.setText("查看详细分析");
        generalDetailAnalyseTxt.setTextColor(getResources().getColor(R.color.name_fragment_txt_unchecked));
        generalDetailArrowImgVi.setVisibility(View.VISIBLE);
        generalDetailArrowDownImgVi.setVisibility(View.INVISIBLE);
        isGeneralShow = false;
    }

    /**
     * 测名
     */
    private void testName(String name_id) {
        // Builds the same envelope as addToAlternative, but with the caller's name_id. Unlike the
        // add request, the progress dialog is passed to errorListener here.
        org.json.JSONObject param = new org.json.JSONObject();
        org.json.JSONObject headParam = new org.json.JSONObject();
        org.json.JSONObject dataParam = new org.json.JSONObject();

        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        try {
            dataParam.put("name_id", name_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e) {
        }

        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();

        dataMap.put("data", dataStr);
        executeRequest(new GsonRequest<BabyNameTestResultRet>(
                Request.Method.POST, MAPI.APIS.get("BABY_NAME_TEST"),
                BabyNameTestResultRet.class, GlobalApp.getInstance()
                .getHeader(GlobalApp.getInstance().getContext()),
                testNameResponseListener(), errorListener(dialog), dataMap));
    }

    /**
     * Stores response.data in doInBackground, which finishes before onPostExecute runs, so
     * testNameResultData is set before DO_NAME_OK reaches the handler. When ret is not "1", this
     * listener closes the dialog itself and sends ERROR with err_msg.
     */
    private Response.Listener<BabyNameTestResultRet> testNameResponseListener() {
        return new Response.Listener<BabyNameTestResultRet>() {

            @Override
            public void onResponse(final BabyNameTestResultRet response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... objects) {

                        // On a null response the field keeps its earlier value and no message is
                        // sent.
                        if (response != null) {
                            testNameResultData = response.data;
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        if (response != null) {
                            Message msg = Message.obtain();
                            if ("1".equals(response.ret)) {
                                msg.what = DO_NAME_OK;
                                handler.sendMessage(msg);
                            } else {
                                dialog.dismiss();
                                msg.what = ERROR;
                                msg.obj = response.err_msg;
                                handler.sendMessage(msg);
                            }
                        }
                        super.onPostExecute(o);
                    }
                });

            }
        };
    }


    @Override
    protected void onDestroy() {
        // Does nothing beyond the base class.
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics library can track the time spent on
        // this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


}
