/*
 * Lists a baby's messages in a pull-to-refresh list with paging, opens a message's record in
 * detail, and can clear all messages. initMsg, loadMoreMsg and doRemoveAll build their POST bodies
 * the same way and send them through executeRequest. Each response listener checks ret in an
 * AsyncTask's onPostExecute and posts a code to handler, which updates the list on the main
 * thread. The fields more and page carry paging state from one response to the next, and isLocked
 * keeps a refresh and a load-more from running together. needReCall makes the back key report
 * RESULT_OK after a record was opened or the messages were cleared.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.model.BabyMsgRet;
import com.ci123.babycoming.model.SingleMsg;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.model.UniversalReturn;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.ui.activity.record.RecordDetailAty;
import com.ci123.babycoming.ui.adapter.BabyMsgAdapter;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.widget.custom.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import me.drakeet.materialdialog.MaterialDialog;
import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Show the msg of the baby
 */
public class BabyMsgAty extends BaseSwipeBackActivity {




    @InjectView(R.id.backLayout)
    RelativeLayout backLayout;

    @InjectView(R.id.clearBtn)
    Button clearBtn;

    @InjectView(R.id.swipeLayout)
    RefreshLayout swipeLayout;

    @InjectView(R.id.babyMsgListView)
    ListView babyMsgListView;

    /**
     * Messages shown by adapter. Each first-page response replaces the whole list, and each
     * further page is appended to it.
     */
    private ArrayList<SingleMsg> mess;
    private BabyMsgAdapter adapter;
    /**
     * "1" from the last list response means the server has another page. Any other value,
     * including null before the first response, stops load-more.
     */
    private String more;

    /**
     * Message codes handled by handler. RECORD_DETAIL is the request code used when opening
     * RecordDetailAty.
     */
    private final int ERROR = 101;
    private final int SERV_INIT_OK = 102;
    private final int SERV_MORE_OK = 103;
    private final int SERV_DELETE_OK = 104;
    private final int RECORD_DETAIL = 1011;

    /**
     * Page number for the next load-more, taken from the last response. Only loadMoreMsg sends it;
     * initMsg always asks for "1".
     */
    private String page = "1";

    /**
     * Set just before a list request is sent and cleared in onRefreshFinish or onLoadMoreRefresh,
     * so a pull or scroll made while a request is pending is dropped.
     */
    private boolean isLocked = false;

    private SwipeBackLayout mSwipeBackLayout;

    private ProgressDialog dialog;

    /**
     * Once true, back finishes with RESULT_OK instead of the default back behaviour.
     */
    private boolean needReCall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_msg);
        // Views must be injected before initView touches them.
        ButterKnife.inject(this);
        initView();
    }

    @Override
    public void onBackPressed() {
        if (needReCall) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returning from a record with any result code rebuilds the listeners and fetches the
        // first page again.
        if (requestCode == RECORD_DETAIL) {
            initView();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void dealServInitMsg() {

        // An empty first page closes the screen after a toast, and onBackPressed sets RESULT_OK if
        // needReCall is already true. Each non-empty first page gets a new adapter over the new
        // mess.
        if (mess.size() > 0) {
            adapter = new BabyMsgAdapter(mess);
            babyMsgListView.setAdapter(adapter);
        } else {
            ToastUtils.showShort("没有消息了～");
            onBackPressed();
        }

    }

    /**
     * This needs the adapter from an earlier dealServInitMsg. The page is appended to mess and the
     * adapter notified in the same step on the main thread.
     */
    private void dealServMoreMsg(ArrayList<SingleMsg> newMess) {

        mess.addAll(newMess);
        adapter.notifyDataSetChanged();

    }

    /**
     * Sets up swipe-back from the left edge and all click, refresh and load listeners, then
     * requests the first page. It also runs again from onActivityResult, which replaces every
     * listener.
     */
    private void initView() {
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final MaterialDialog materialDialog = new MaterialDialog(BabyMsgAty.this);
                materialDialog.setTitle("∑( ° △ °|||)")
                        .setMessage("确定清空所有消息？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                doRemoveAll();
                                // The progress dialog opens right after the request is queued.
                                // handler closes it on SERV_DELETE_OK or ERROR.
                                dialog = new ProgressDialog(BabyMsgAty.this);
                                dialog.setMessage("正在清空消息...");
                                dialog.show();

                                materialDialog.dismiss();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                });

                materialDialog.show();

            }
        });

        swipeLayout.setColorSchemeResources(R.color.nv_head_bg);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The pull waits 100 ms on handler and then checks isLocked. If a request is
                // pending, the pull is dropped and its indicator is stopped when that request
                // finishes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLocked) {
                            isLocked = true;
                            initMsg();
                        }

                    }
                }, 100);
            }
        });


        swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more goes ahead only when the last response set more to "1". Otherwise the
                // loading indicator is stopped at once.
                if ("1".equals(more)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isLocked) {
                                isLocked = true;
                                loadMoreMsg();
                            }

                        }
                    }, 100);
                } else {
                    swipeLayout.setLoading(false);
                }

            }
        });


        babyMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opening a record marks the list as changed, so leaving this screen later returns
                // RESULT_OK.
                needReCall = true;
                // The record is read from the local data helper for the current baby, keyed by the
                // message's feedid. Long.parseLong throws if feedid is not a decimal number. Both
                // the record and the raw feedid go to RecordDetailAty.
                SingleRecord record = BabyCoolFragment.babyCoolFragmentInstance.recordDataHelpers.get(BabyCoolFragment.babyId).query(Long.parseLong(mess.get(position).feedid));
                Intent intent = new Intent(BabyMsgAty.this, RecordDetailAty.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("record", record);
                bundle.putString("feedid", mess.get(position).feedid);
                intent.putExtras(bundle);
                startActivityForResult(intent, RECORD_DETAIL);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        initMsg();
    }

    private void doRemoveAll() {
        // The body has the shape {"head":{"token":…,"debug":…},"data":{"baby_id":…}}. It is turned
        // into a string and sent as the single form field "data". A failed put is only printed, so
        // that part is left out of the body.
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
            e.printStackTrace();
        }

        String dataStr = param.toString();

        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);

        executeRequest(new GsonRequest<UniversalReturn>(Request.Method.POST, MAPI.APIS.get("BABY_MSG_DELETE_ALL"), UniversalReturn.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                deleteAllResponseListener(), errorListener(), dataMap));

    }

    private Response.Listener<UniversalReturn> deleteAllResponseListener() {

        return new Response.Listener<UniversalReturn>() {
            @Override
            public void onResponse(final UniversalReturn response) {

                // doInBackground does nothing here. The AsyncTask only runs the check of ret in
                // onPostExecute on the main thread. A null response posts nothing to handler.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        if (response != null) {


                            // "1" in ret means success. Any other value posts ERROR with err_msg
                            // as the toast text.
                            if ("1".equals(response.ret)) {
                                Message msg = Message.obtain();
                                msg.what = SERV_DELETE_OK;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = ERROR;
                                msg.obj = response.err_msg;
                                handler.sendMessage(msg);
                            }
                        }

                        super.onPostExecute(result);
                    }
                });

            }
        };
    }

    /**
     * Runs on the thread that created the activity, so every list and view update happens there,
     * one message at a time in order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // This branch shows the toast, closes the progress dialog if one exists, stops the
                // refresh and loading indicators and unlocks further requests.
                case ERROR:
                    ToastUtils.showShort((String) msg.obj);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    onRefreshFinish();
                    break;

                // A fresh first page rebuilds the adapter, then stops the indicators and releases
                // isLocked.
                case SERV_INIT_OK:

                    dealServInitMsg();
                    onRefreshFinish();
                    break;

                // A successful clear closes the dialog and leaves with RESULT_OK.
                case SERV_DELETE_OK:
                    dialog.dismiss();
                    needReCall = true;
                    onBackPressed();
                    break;

                // msg.obj carries only the new page, which dealServMoreMsg appends to mess.
                case SERV_MORE_OK:
                    dealServMoreMsg((ArrayList<SingleMsg>) msg.obj);
                    onLoadMoreRefresh();
                    break;
            }

        }
    };

    /**
     * Stops both the pull-to-refresh and the load-more indicators and releases isLocked, whichever
     * gesture started the request.
     */
    private void onRefreshFinish() {
        swipeLayout.setRefreshing(false);

        try {
            swipeLayout.setLoading(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            swipeLayout.setLoading(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        isLocked = false;
    }

    /**
     * Same ending as onRefreshFinish, used after a further page was appended.
     */
    private void onLoadMoreRefresh() {
        swipeLayout.setRefreshing(false);
        swipeLayout.setLoading(false);
        isLocked = false;
    }

    /**
     * Always asks for page "1", so the data object becomes {"page":"1","baby_id":<babyId>}. The
     * head part is built as in doRemoveAll.
     */
    private void initMsg() {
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
            dataParam.put("page", "1");
            dataParam.put("baby_id", BabyCoolFragment.babyId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String dataStr = param.toString();

        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);

        executeRequest(new GsonRequest<BabyMsgRet>(Request.Method.POST, MAPI.APIS.get("BABY_MSG"), BabyMsgRet.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                initMsgResponseListener(), errorListener(), dataMap));
    }

    private Response.Listener<BabyMsgRet> initMsgResponseListener() {

        return new Response.Listener<BabyMsgRet>() {
            @Override
            public void onResponse(final BabyMsgRet response) {

                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {

                        // more, page and mess are copied from the response in the background step.
                        // They are therefore set before onPostExecute posts a code, even when ret
                        // is not "1".
                        if (response != null) {
                            more = response.data.more;
                            page = response.data.page;

                            mess = response.data.mess;
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        if (response != null) {


                            // For ret "1", SERV_INIT_OK makes dealServInitMsg show the mess stored
                            // above.
                            if ("1".equals(response.ret)) {
                                Message msg = Message.obtain();
                                msg.what = SERV_INIT_OK;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = ERROR;
                                msg.obj = response.err_msg;
                                handler.sendMessage(msg);
                            }
                        }

                        super.onPostExecute(result);
                    }
                });
            }
        };

    }

    /**
     * Sends the same request as initMsg, but with the page value from the last response. For
     * example, a first page that came back with more "1" and page "2" makes this ask for page "2",
     * and that reply sets page and more for the call after it.
     */
    private void loadMoreMsg() {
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
            dataParam.put("page", page);
            dataParam.put("baby_id", BabyCoolFragment.babyId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String dataStr = param.toString();

        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);

        executeRequest(new GsonRequest<BabyMsgRet>(Request.Method.POST, MAPI.APIS.get("BABY_MSG"), BabyMsgRet.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                loadMoreMsgResponseListener(), errorListener(), dataMap));
    }

    private Response.Listener<BabyMsgRet> loadMoreMsgResponseListener() {

        return new Response.Listener<BabyMsgRet>() {
            @Override
            public void onResponse(final BabyMsgRet response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {

                        // Only the paging fields are stored here. The new messages travel in
                        // msg.obj, so they are appended on the main thread instead of replacing
                        // mess.
                        if (response != null) {
                            more = response.data.more;
                            page = response.data.page;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        if (response != null) {


                            if ("1".equals(response.ret)) {
                                Message msg = Message.obtain();
                                msg.what = SERV_MORE_OK;
                                msg.obj = response.data.mess;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = ERROR;
                                msg.obj = response.err_msg;
                                handler.sendMessage(msg);
                            }
                        }
                        super.onPostExecute(result);
                    }
                });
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
        // Reports the pause to MobclickAgent, paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
