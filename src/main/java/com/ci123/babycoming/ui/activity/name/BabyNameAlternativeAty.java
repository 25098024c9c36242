/*
 * Shows the current baby's list of saved backup names and lets the user test a name, share it,
 * delete one entry or clear the whole list. Every server call builds the same JSON body, a head
 * with token and debug plus a data object holding baby_id or name_id, and posts its text as the
 * single form field data. Each reply listener runs an AsyncTask through TaskUtils and then posts a
 * Message to handler, so list edits, dialogs, toasts and navigation all happen in handleMessage on
 * the main thread. The adapter is built with handler, and the DO_TEST, DO_RATE and DO_DEL cases
 * read msg.obj as an index into adapter.lists. onCreate starts the list request, and the adapter
 * exists only once GET_OK arrives.
 */
package com.ci123.babycoming.ui.activity.name;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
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
import com.ci123.babycoming.model.BabyNameAlternativeListRet;
import com.ci123.babycoming.model.BabyNameTestResultData;
import com.ci123.babycoming.model.BabyNameTestResultRet;
import com.ci123.babycoming.model.Share;
import com.ci123.babycoming.model.SingleAlternativeName;
import com.ci123.babycoming.model.UniversalRet;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.ui.adapter.BabyNameAlternativeAdapter;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.NewShareTool;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;

import me.drakeet.materialdialog.MaterialDialog;
import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝起名备选列表的界面
 */
public class BabyNameAlternativeAty extends BaseSwipeBackActivity {

    /**
     * Log tag for the two diagnostic lines in delOk.
     */
    private final String TAG = "baby_name_alternative";

    /**
     * Message.what codes understood by handler; they only need to differ from each other. ERROR
     * carries a String in obj, DO_TEST, DO_RATE and DO_DEL carry a row index, and DEL_OK carries
     * the delete reply itself.
     */
    private final int ERROR = 100;
    private final int GET_OK = 101;
    private final int DO_TEST = 102;
    private final int DO_RATE = 103;
    private final int DO_DEL = 110;
    private final int DO_NAME_OK = 104;
    private final int DEL_ALL_OK = 105;
    private final int DEL_OK = 106;

    /**
     * These four fields are filled by ButterKnife.inject in onCreate, so they are null before that
     * call.
     */
    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.clearTxt)
    TextView clearTxt;
    @InjectView(R.id.nameListView)
    ListView nameListView;
    @InjectView(R.id.continueNameTxt)
    TextView continueNameTxt;

    /**
     * Created in initData on GET_OK; the row-index cases of handler read adapter.lists and so
     * assume the list has loaded.
     */
    private BabyNameAlternativeAdapter adapter;
    /**
     * A new dialog is built on each tap of clearTxt and kept here so its buttons can dismiss it.
     */
    private MaterialDialog emptyDialog;

    /**
     * Written on the worker thread by the test reply and read by DO_NAME_OK; null there leads to
     * the retry toast instead of opening the result screen.
     */
    private BabyNameTestResultData resultData;
    /**
     * One progress dialog reused for every name test, shown in DO_TEST and dismissed when the test
     * reply is handled.
     */
    private ProgressDialog dialog;

    /**
     * List from the latest list reply, assigned in doInBackground before GET_OK is posted, then
     * handed to the adapter by initData.
     */
    private ArrayList<SingleAlternativeName> initLists;

    /**
     * Row of the delete whose reply is being handled, looked up by name_id just before delOk drops
     * that row from the list.
     */
    private int delPos = 0;

    /**
     * name_id of each delete request, keyed by its reply until DEL_OK handles it.
     */
    private final IdentityHashMap<UniversalRet, String> delNameIds = new IdentityHashMap<UniversalRet, String>();

    /**
     * 页面滑动退出
     */
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_name_alternative);
        // Must come after setContentView because the views are looked up in the inflated layout,
        // and initView dereferences them right after.
        ButterKnife.inject(this);

        initView();

        // Sends the list request; nothing is shown in the list until its reply posts GET_OK.
        getNameList();
    }

    /**
     * View的其他的初始化
     */
    private void initView() {
        // The message reads as a name-testing notice.
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在测名...");

        // Lets the user close the screen by swiping from the left edge.
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout
                .setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        // Only the positive button of the confirmation dialog sends the clear-all request; a
        // successful reply arrives as DEL_ALL_OK, which toasts and leaves the screen.
        clearTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                emptyDialog = new MaterialDialog(BabyNameAlternativeAty.this);
                emptyDialog.setTitle("∑( ° △ °|||)")
                        .setMessage("是否清空备选库？")
                        .setPositiveButton("清空",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        clearNameList();

                                        emptyDialog.dismiss();
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        emptyDialog.dismiss();
                                    }
                                });
                emptyDialog.show();
            }
        });

        nameListView.setVerticalScrollBarEnabled(false);

        continueNameTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        BabyNameAlternativeAty.this,
                        BabyNameAty.class);
                // With CLEAR_TOP, if BabyNameAty is already in the task, the activities above it,
                // this one included, are finished and it is brought forward instead of a new copy
                // being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Slide-in animation for the screen being opened.
                BabyNameAlternativeAty.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    /**
     * 初始化Listview
     */
    private void initData() {
        // Runs on each GET_OK and replaces any earlier adapter; handler is passed so row actions
        // can come back as messages.
        adapter = new BabyNameAlternativeAdapter(initLists, handler);
        nameListView.setAdapter(adapter);
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * every message below is handled on the main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case ERROR:
                    // obj is the server's err_msg from whichever reply failed.
                    ToastUtils.showShort((String) msg.obj);

                    break;
                case GET_OK:

                    initData();
                    break;

                case DO_TEST:
                    // The progress dialog stays up until the test reply or its error arrives.
                    int testPos = (int) msg.obj;
                    dialog.show();
                    // Tests the tapped row by its name_id; the reply comes back as DO_NAME_OK or
                    // ERROR.
                    testName(adapter.lists.get(testPos).name_id);

                    break;

                case DO_RATE:

                    int sharePos = (int) msg.obj;
                    Share share = adapter.lists.get(sharePos).share;
                    // Opens the share tool with the row's share data; actid is wrapped as a small
                    // JSON object, so an actid of 7 is passed as {"actid":"7"}.
                    new NewShareTool(BabyNameAlternativeAty.this, share.url,
                            share.title, share.content, share.pic, 3, "{\"actid\":\"" + share.actid + "\"}");


                    break;

                case DO_NAME_OK:
                    // The test reply's onPostExecute has already dismissed the dialog before
                    // sending this message.
                    dialog.dismiss();

                    if (resultData != null) {
                        Intent intent = new Intent(
                                BabyNameAlternativeAty.this,
                                BabyTestNameResultAty.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("name_result", resultData);
                        // The result data travels as a Serializable extra under name_result.
                        bundle.putBoolean("hide", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        BabyNameAlternativeAty.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        ToastUtils.showShort("数据有误，请重新测名");
                    }
                    break;
                case DEL_ALL_OK:
                    ToastUtils.showShort("清空成功");

                    // After clearing there is nothing left to list, so the screen closes.
                    onBackPressed();
                    break;
                case DO_DEL:
                    int delTapPos = (int) msg.obj;
                    // Only sends the delete request; the row stays in the list until the server
                    // confirms through DEL_OK.
                    delName(adapter.lists.get(delTapPos).name_id);

                    break;

                case DEL_OK:
                    // The reply object's identity gives back the name_id its request sent, and the
                    // row is found again by that id rather than by the original tap index. With
                    // ids [a, b, c] and a reply for b, delPos becomes 1 and delOk keeps a and c.
                    // If no row matches, or no id was stored, nothing is removed.
                    String delId = delNameIds.remove(msg.obj);
                    for (int i = 0; i < adapter.lists.size(); i++) {
                        if (adapter.lists.get(i).name_id.equals(delId)) {
                            delPos = i;
                            delOk();
                            break;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 删除后如何处理
     */
    private void delOk() {
        ToastUtils.showShort("删除成功");
        // When at most one row is left, the list is not edited at all and the screen simply
        // closes.
        if (adapter.lists.size() <= 1) {
            // 只有一个的时候，已经被删除了，返回
            onBackPressed();
        } else {
            // 有两个及以上的时候，去掉被删除的那一项后刷新列表
            ArrayList<SingleAlternativeName> tmps = new ArrayList<SingleAlternativeName>();
            // Copies every row except delPos into a new list; with three rows and delPos 2, rows 0
            // and 1 are kept.
            for (int i = 0; i < adapter.lists.size(); i++) {
                if (i != delPos) {
                    tmps.add(adapter.lists.get(i));
                }
            }

            Log.i(TAG, "Tmps Size:" + tmps.size());
            Log.i(TAG, "Del Pos:" + delPos);

            // adapter.lists is swapped for the new list rather than edited in place, then
            // notifyDataSetChanged redraws the rows.
            adapter.lists = tmps;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送请求--获得备选姓名列表
     */
    private void getNameList() {
        // The body comes out as {"head":{"token":…,"debug":…},"data":{"baby_id":…}}, with baby_id
        // read from a static field of BabyCoolFragment.
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();
        // A failed put is only printed, and the request still goes out with whatever was built.
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            dataParam.put("baby_id", BabyCoolFragment.babyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e) {
        }
        String dataStr = param.toString();

        // The whole JSON text travels as one form field named data.
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);

        // POSTs to the URL stored under this key in MAPI.APIS, with headers from GlobalApp, and
        // parses the reply into BabyNameAlternativeListRet.
        executeRequest(new GsonRequest<BabyNameAlternativeListRet>(
                Request.Method.POST,
                MAPI.APIS.get("BABY_NAME_ALTERNATIVE_LIST"),
                BabyNameAlternativeListRet.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                getNameListResponseListener(), errorListener(), dataMap));
    }

    /**
     * 得到备选姓名列表的成功——返回
     */
    private Response.Listener<BabyNameAlternativeListRet> getNameListResponseListener() {
        return new Response.Listener<BabyNameAlternativeListRet>() {

            @Override
            public void onResponse(final BabyNameAlternativeListRet response) {
                // 解析数据——AsnycTask中执行
                TaskUtils
                        .executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                            @Override
                            protected Object doInBackground(Object... params) {

                                // A null reply sends no message, so the screen stays empty without
                                // a toast.
                                if (response != null) {

                                    // Assigned before onPostExecute posts GET_OK, so initData sees
                                    // the new list.
                                    initLists = response.data.lists;
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {

                                if (response != null) {
                                    Message msg = Message.obtain();

                                    // ret "1" means success; any other value shows err_msg through
                                    // ERROR.
                                    if ("1".equals(response.ret)) {
                                        msg.what = GET_OK;

                                        handler.sendMessage(msg);
                                    } else {
                                        msg.what = ERROR;
                                        msg.obj = response.err_msg;
                                        handler.sendMessage(msg);
                                    }
                                }
                                super.onPostExecute(o);
                            }
                        }

                        );
            }
        };
    }

    /**
     * 发送请求--删除备选
     */
    private void delName(final String name_id) {
        // Same body shape as the list request, but data holds the name_id of the row to delete.
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            dataParam.put("name_id", name_id);
        } catch (JSONException e) {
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

        executeRequest(new GsonRequest<UniversalRet>(
                Request.Method.POST,
                MAPI.APIS.get("BABY_NAME_ALTERNATIVE_DELETE"), UniversalRet.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                new Response.Listener<UniversalRet>() {
                    @Override
                    public void onResponse(UniversalRet response) {
                        if (response != null) {
                            // Keys this reply object to the name_id of this request, so DEL_OK can
                            // tell which row it confirms even when several deletes are pending; a
                            // null reply stores nothing.
                            delNameIds.put(response, name_id);
                        }
                        // Builds a fresh shared listener and hands the reply on to it.
                        delNameResponseListener().onResponse(response);
                    }
                }, errorListener(), dataMap));
    }

    /**
     * 删除备选的成功——返回
     */
    private Response.Listener<UniversalRet> delNameResponseListener() {
        return new Response.Listener<UniversalRet>() {

            @Override
            public void onResponse(final UniversalRet response) {
                // 解析数据——AsnycTask中执行
                TaskUtils
                        .executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                            @Override
                            protected Object doInBackground(Object... params) {

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {

                                if (response != null) {
                                    Message msg = Message.obtain();

                                    // A delete counts only when both ret and data.suc are "1"; on
                                    // success the reply itself goes in obj, because it is the key
                                    // into delNameIds.
                                    if ("1".equals(response.ret) && "1".equals(response.data.suc)) {
                                        msg.what = DEL_OK;
                                        msg.obj = response;

                                        handler.sendMessage(msg);
                                    } else {
                                        msg.what = ERROR;
                                        msg.obj = response.err_msg;
                                        handler.sendMessage(msg);
                                    }
                                }
                                super.onPostExecute(o);
                            }
                        }

                        );
            }
        };
    }

    /**
     * 发送请求--清空备选列表
     */
    private void clearNameList() {
        // Same body as the list request, baby_id only, sent to the delete-all endpoint.
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            dataParam.put("baby_id", BabyCoolFragment.babyId);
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

        executeRequest(new GsonRequest<UniversalRet>(
                Request.Method.POST,
                MAPI.APIS.get("BABY_NAME_ALTERNATIVE_DELETE_ALL"),
                UniversalRet.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                clearNameListResponseListener(), errorListener(), dataMap));
    }

    /**
     * 清空备选的成功——返回
     */
    private Response.Listener<UniversalRet> clearNameListResponseListener() {
        return new Response.Listener<UniversalRet>() {

            @Override
            public void onResponse(final UniversalRet response) {
                // 解析数据——AsnycTask中执行
                TaskUtils
                        .executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                            @Override
                            protected Object doInBackground(Object... params) {

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {

                                if (response != null) {
                                    Message msg = Message.obtain();

                                    // Uses the same success rule as a single delete, both ret and
                                    // data.suc equal to "1".
                                    if ("1".equals(response.ret) && "1".equals(response.data.suc)) {
                                        msg.what = DEL_ALL_OK;

                                        handler.sendMessage(msg);
                                    } else {
                                        msg.what = ERROR;
                                        msg.obj = response.err_msg;
                                        handler.sendMessage(msg);
                                    }
                                }
                                super.onPostExecute(o);
                            }
                        }

                        );
            }
        };
    }

    /**
     * 测名 发送请求
     */
    private void testName(String name_id) {
        // Body carries the name_id of the row being tested.
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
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

        // Unlike the other requests, this error listener is given the progress dialog.
        executeRequest(new GsonRequest<BabyNameTestResultRet>(
                Request.Method.POST, MAPI.APIS.get("BABY_NAME_TEST"),
                BabyNameTestResultRet.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                testNameResponseListener(), errorListener(dialog), dataMap));
    }

    /**
     * 测名成功后进行的解析及处理
     */
    private Response.Listener<BabyNameTestResultRet> testNameResponseListener() {
        return new Response.Listener<BabyNameTestResultRet>() {

            @Override
            public void onResponse(final BabyNameTestResultRet response) {
                // 解析数据——AsnycTask中执行
                TaskUtils
                        .executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... params) {

                                if (response != null) {
                                    // Replaced by every non-null reply, even one whose data is
                                    // null; DO_NAME_OK turns that null into the retry toast.
                                    resultData = response.data;
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {

                                // Dismissed before any check, so the dialog closes on a null reply
                                // and on a failed ret as well.
                                dialog.dismiss();
                                if (response != null) {
                                    Message msg = Message.obtain();
                                    if ("1".equals(response.ret)) {
                                        msg.what = DO_NAME_OK;

                                        handler.sendMessage(msg);
                                    } else {
                                        msg.what = ERROR;
                                        msg.obj = response.err_msg;
                                        handler.sendMessage(msg);
                                    }
                                }
                                super.onPostExecute(o);
                            }

                        }

                        );
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with the call in onResume so the analytics agent can track time spent on this
        // screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }
}
