/*
 * Shows a list of posts in a pull-to-refresh list: on creation it binds views, first displays the
 * list saved under the "LastShow" cache key, then always posts a request for page 1 of the list. A
 * successful response is written back to that same cache on a background thread and then handed to
 * showHandler, which replaces shows and rebuilds the adapter. Pulling down repeats the request;
 * the spinner is stopped through onRefreshFinish on success, on a server error message and on a
 * network error. The item click reads from shows, so shows and the adapter's list must stay the
 * same list.
 */
package com.ci123.babycoming.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.model.BabyShowListRet;
import com.ci123.babycoming.model.SingleShow;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.baby.MyShowSquareAty;
import com.ci123.babycoming.ui.activity.baby.SingleShowAty;
import com.ci123.babycoming.ui.adapter.ShowSquareAdapter;
import com.ci123.babycoming.util.CacheUtils;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.widget.custom.BottomFloatNormalListView;
import com.ci123.babycoming.widget.custom.ListRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowSquareFragment extends BaseFragment {

    @InjectView(R.id.showListView)
    BottomFloatNormalListView showListView;
    @InjectView(R.id.swipeLayout)
    ListRefreshLayout swipeLayout;
    @InjectView(R.id.myShowBtn)
    Button myShowBtn ;

    /**
     * Recreated on every bind by dealShowInfo rather than updated in place.
     */
    private ShowSquareAdapter adapter;
    private Handler listHandler;
    private boolean isLoadMoreOrRefresh = false;
    /**
     * Backs both the adapter and the item-click lookup; null until the cache or the server
     * supplies a list.
     */
    private ArrayList<SingleShow> shows;
    private boolean isLocked = false;
    private String showCache = "";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_show, container, false);
        // Must run before initView, which dereferences the injected views.
        ButterKnife.inject(this,view);

        initView();

        // Called after initView so the list view already has its listeners when the cached list is
        // bound.
        initShowsFromCache();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //从缓存中获取秀场数据
    private void initShowsFromCache() {
        try{
            showCache = CacheUtils.readData(GlobalApp.getInstance().getContext(),"LastShow");
            // A successful read is parsed as a JSON array of SingleShow; a parse failure lands in
            // the catch and leaves shows unchanged.
            if (null != showCache){
                Type listType = new TypeToken<ArrayList<SingleShow>>() {}.getType();
                ArrayList <SingleShow> cacheData = new Gson().fromJson(showCache,listType);
                shows = cacheData;

                // Binding is queued on showHandler rather than done here, so the adapter is set on
                // a later pass of the handler's looper.
                Message msg = Message.obtain();
                msg.what = INIT_SHOWS_FROM_CACHE;
                showHandler.sendMessage(msg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // In finally, so the network request is sent whether the cache was missing, unreadable
            // or shown.
            initShowInfo();
        }
    }

    private void initView(){
        // The host activity is cast to RootAty, so this fragment depends on being hosted there;
        // its tab bar is handed to the list view.
        showListView.setBottomBar(((RootAty)getActivity()).getTab());
        listHandler = new Handler();

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                System.out.println("Refresh");
                isLoadMoreOrRefresh = true;
                // A pull waits 1000 ms before requesting. The spinner is cleared when the
                // response or its error arrives.
                listHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initShowInfo();

                    }
                }, 1000);
            }

        });

        myShowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(GlobalApp.getInstance().getContext(),"btn_myshow");
                Intent intent = new Intent(getActivity(),MyShowSquareAty.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        showListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                System.out.println("Single Item");
                Intent intent = new Intent(getActivity(),SingleShowAty.class);
                Bundle bundle = new Bundle();
                // Position i indexes shows directly, relying on the adapter having been built from
                // this same list.
                bundle.putString("showId",shows.get(i).show_id);
                bundle.putString("showState",shows.get(i).show_state);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Message codes for showHandler; being final with constant values they can serve as case
     * labels.
     */
    private final int INIT_SHOW_INFO = 101;
    private final int INIT_SHOWS_FROM_CACHE = 104;
    private final int ERROR = 103;

    /**
     * Created with the no-argument Handler constructor, so messages are handled on the looper of
     * the thread that constructs the fragment.
     */
    private Handler showHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Cache path: shows was already set by initShowsFromCache, and onRefreshFinish is
                // not called.
                case INIT_SHOWS_FROM_CACHE:
                    dealShowInfo();
                    break;
                case INIT_SHOW_INFO:
                    // Server path replaces shows with the response list before rebuilding the
                    // adapter, then stops the spinner.
                    shows = (ArrayList<SingleShow>) msg.obj;
                    dealShowInfo();
                    onRefreshFinish();
                    break;
                case ERROR:
                    // msg.obj carries the server's err_msg string for the toast.
                    ToastUtils.showShort((String)msg.obj);
                    onRefreshFinish();
                	break;
            }

            super.handleMessage(msg);
        }

    };

    private void dealShowInfo(){
        adapter = new ShowSquareAdapter(shows);
        showListView.setAdapter(adapter);
    }

    //请求秀场列表数据
    private void initShowInfo() {
        // Builds the body {"head":{"token","debug"},"data":{"page":"1"}}, which is serialised and
        // sent as the single form field data.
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
            // Always asks for page 1, so a refresh reloads only the first page.
            dataParam.put("page", "1");
        } catch (Exception e) {

        }

        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e) {

        }

        String dataStr = param.toString();
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);

        // Fetched once so the wrapping listener below can delegate to the inherited errorListener
        // and still stop the spinner.
        final Response.ErrorListener baseErrorListener = errorListener();
        executeRequest(new GsonRequest<BabyShowListRet>(Request.Method.POST, MAPI.APIS.get("SHOW_LIST"),
                BabyShowListRet.class, GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                initShowListResponseListener(), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        baseErrorListener.onErrorResponse(error);
                        onRefreshFinish();
                    }
                }, dataMap));
    }

    private Response.Listener<BabyShowListRet> initShowListResponseListener() {
        return new Response.Listener<BabyShowListRet>() {

            @Override
            public void onResponse(final BabyShowListRet response) {

                // Runs the cache write off the main thread; onPostExecute then posts the result
                // back to showHandler.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected Object doInBackground(Object... arg0) {
                        try {
                            if (response != null){
                                try{
                                    // Written before ret is checked in onPostExecute, so it
                                    // happens for every non-null response; any exception here is
                                    // printed and the write skipped.
                                    String newCache = new Gson().toJson(response.data.shows);
                                    System.out.println("Show Cache:"+newCache);
                                    CacheUtils.saveData(GlobalApp.getInstance().getContext(),"LastShow",newCache);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                        }catch (Exception e){

                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object rus) {
                        try {
                            // A null response posts no message, so neither the list nor the
                            // spinner changes.
                            if (response != null){
                                // ret "1" means success; any other value routes err_msg to the
                                // ERROR case, and a null ret throws into the empty outer catch so
                                // nothing is posted.
                                if (response.ret.equals("1")) {
                                    Message okMsg = Message.obtain();
                                    okMsg.what = INIT_SHOW_INFO;
                                    okMsg.obj = response.data.shows;
                                    showHandler.sendMessage(okMsg);
                                }else{

                                    Message msg = Message.obtain();
                                    msg.what = ERROR;
                                    msg.obj = response.err_msg;
                                    showHandler.sendMessage(msg);
                                }
                            }

                        }catch (Exception e){

                        }

                        super.onPostExecute(rus);
                    }

                });

            }
        };
    }

    /**
     * Stops the pull-to-refresh spinner once fresh data has been bound or the request failed.
     */
    private void onRefreshFinish() {
        swipeLayout.setRefreshing(false);
        isLocked = false;
    }

}
