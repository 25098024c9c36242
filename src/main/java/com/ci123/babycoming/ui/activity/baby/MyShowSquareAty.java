/*
 * Shows a user's entries from the SHOW_MY API: a Gallery of entries and a large detail panel for
 * the selected one. onCreate binds and sizes the views, then posts the request. A background task
 * copies the reply into user and shows, and a Handler either builds the Gallery adapter or toasts
 * the server's error. Selecting a Gallery item stores selectedIndex and redraws the panel through
 * showSelected. Tapping the overlay image opens SingleShowAty for that entry. showSelected and the
 * overlay click rely on shows and adapter, which dealMyShowInfo sets up only after a successful
 * reply.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.model.MyShowInfoRet;
import com.ci123.babycoming.model.ShowUserInfo;
import com.ci123.babycoming.model.SingleMyShow;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.ui.adapter.ShowAdapter;
import com.ci123.babycoming.util.AnimationUtils;
import com.ci123.babycoming.util.DensityUtils;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝贝晒广场选中显示
 */
public class MyShowSquareAty extends BaseActivity {

    @InjectView(R.id.detailVi)
    RelativeLayout detailVi;
    @InjectView(R.id.detailBgImgVi)
    ImageView detailBgImgVi;
    @InjectView(R.id.alphaBgImgVi)
    ImageView alphaBgImgVi;
    @InjectView(R.id.galleryLayout)
    RelativeLayout galleryLayout;
    @InjectView(R.id.showGalleryVi)
    Gallery showGalleryVi;
    @InjectView(R.id.rateTxt)
    TextView rateTxt;
    @InjectView(R.id.beatTxt)
    TextView beatTxt;
    @InjectView(R.id.ratePreTxt)
    TextView ratePreTxt;
    @InjectView(R.id.rateSuffTxt)
    TextView rateSuffTxt;
    @InjectView(R.id.zanNumTxt)
    TextView zanNumTxt;
    @InjectView(R.id.flowerNumTxt)
    TextView flowerNumTxt;
    @InjectView(R.id.singleZanTxt)
    TextView singleZanTxt;
    @InjectView(R.id.singleFlowerTxt)
    TextView singleFlowerTxt;
    @InjectView(R.id.endTimeTxt)
    TextView endTimeTxt;
    @InjectView(R.id.stateBtn)
    Button stateBtn;
    @InjectView(R.id.beatLayout)
    RelativeLayout beatLayout;
    @InjectView(R.id.inviteTxt)
    TextView inviteTxt;
    @InjectView(R.id.backBtn)
    Button backBtn;

    private ShowUserInfo user;
    private ArrayList<SingleMyShow> shows;
    private ShowAdapter adapter;

    /**
     * Content width is the screen width minus 20dp. For example, if 20dp is 60px on a 1080px
     * screen, width is 1020. It is read once when the activity is constructed, from the value
     * GlobalApp held at that moment.
     */
    private final int width = GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 20);
    /**
     * Handler message codes: ERROR carries an error string in obj, and INIT_MY_SHOW signals that
     * user and shows are filled.
     */
    private final int ERROR = 100;
    private final int INIT_MY_SHOW = 101;

    /**
     * Values of an entry's show_state after parseInt. showSelected maps each one to a button
     * style.
     */
    private final int GOING = 1;      // 进行中
    private final int ENDING = 2;     // 即将结束
    private final int ENDED = -1;    // 已结束
    private final int STARTING = -2; // 即将开始

    /**
     * Gallery position of the selected entry, read by showSelected and by the overlay click. It
     * starts at 0.
     */
    private int selectedIndex = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_showsquare);
        ButterKnife.inject(this);
        initView();
        initMyShowInfo();
    }

    @Override
    public void onBackPressed() {
        // When MConstant.inApp is false, RootAty is started with CLEAR_TOP before this screen
        // finishes, so leaving lands on RootAty. Otherwise finish simply returns to the previous
        // screen.
        if (!MConstant.inApp) {
            Intent intent = new Intent(this, RootAty.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        WindowManager wm = this.getWindowManager();
        Point size = new Point();
        // getSize exists from API 13 (HONEYCOMB), and older versions fall back to the deprecated
        // getWidth and getHeight. The stored size reaches only later reads, because this
        // activity's width field is already fixed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wm.getDefaultDisplay().getSize(size);
            GlobalApp.setScreenWidth(size.x);
            GlobalApp.setScreenHeight(size.y);
        } else {
            Display display = wm.getDefaultDisplay();
            GlobalApp.setScreenWidth(display.getWidth());
            GlobalApp.setScreenHeight(display.getHeight());
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void initView() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The detail image is width by 3/4 width; with width 1020 it is 765px high.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailBgImgVi.getLayoutParams();
        params.width = width;
        params.height = width * 3 / 4;
        detailBgImgVi.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) alphaBgImgVi.getLayoutParams();
        params1.width = width;
        // The overlay image is 30dp shorter than the detail image. With 30dp equal to 90px, that
        // gives 765 - 90 = 675.
        params1.height = width * 3 / 4 - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 30);
        alphaBgImgVi.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) showGalleryVi.getLayoutParams();
        // The Gallery is a width-by-width square with its margins cleared.
        params2.height = width;
        params2.width = width;
        params2.setMargins(0, 0, 0, 0);
        showGalleryVi.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) galleryLayout.getLayoutParams();
        // Strip height is (width - 10dp) / 3. For example, (1020 - 30) / 3 = 330.
        params3.height = (width - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 10)) / 3;
        params3.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        galleryLayout.setLayoutParams(params3);


        showGalleryVi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // selectedIndex must be stored before showSelected runs, because showSelected
                // reads it for every field it shows.
                selectedIndex = i;
                showSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void showSelected() {
        // Marks only the selected entry as checked. The adapter is then notified so the gallery
        // rebinds its items with the new flags.
        for (int j = 0; j < shows.size(); j++) {
            if (selectedIndex == j) {
                shows.get(j).checked = true;
            } else {
                shows.get(j).checked = false;
            }

        }
        adapter.notifyDataSetChanged();
        FinalBitmapManager.LoadImage(detailBgImgVi, shows.get(selectedIndex).show_img);

        // When join is "1", the rank line and beat block show, each counted up from 0 to its
        // parsed value with a duration argument of 500. Otherwise the line shows join_num and the
        // invite text. The beat block is hidden with INVISIBLE so it keeps its place in the
        // layout.
        if ("1".equals(shows.get(selectedIndex).join)) {
            ratePreTxt.setText("全国排名");
            rateSuffTxt.setText("位");
            beatLayout.setVisibility(View.VISIBLE);
            inviteTxt.setVisibility(View.GONE);
            AnimationUtils.autoIncrement(rateTxt, 0, Integer.parseInt(shows.get(selectedIndex).rank), 500);
            AnimationUtils.autoIncrement(beatTxt, 0, Integer.parseInt(shows.get(selectedIndex).beat_num), 500);

        } else {
            ratePreTxt.setText("已有");
            rateSuffTxt.setText("位妈妈参加");
            inviteTxt.setVisibility(View.VISIBLE);
            beatLayout.setVisibility(View.INVISIBLE);
            AnimationUtils.autoIncrement(rateTxt, 0, Integer.parseInt(shows.get(selectedIndex).join_num), 500);

        }

        // These are per-entry counts; the user-wide totals go to zanNumTxt and flowerNumTxt in
        // dealMyShowInfo.
        singleZanTxt.setText(shows.get(selectedIndex).zan_num);
        singleFlowerTxt.setText(shows.get(selectedIndex).send_zan);
        endTimeTxt.setText(shows.get(selectedIndex).end);

        // STARTING reuses the ENDING background and text colour with its own label. A show_state
        // outside the four constants leaves the button as it was.
        int showState = Integer.parseInt(shows.get(selectedIndex).show_state);
        switch (showState) {
            case ENDED:
                stateBtn.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_show_ended));
                stateBtn.setText("已结束");
                stateBtn.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.white));
                break;
            case GOING:
                stateBtn.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_show_going));
                stateBtn.setText("进行中");
                stateBtn.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.nv_head_bg));
                break;
            case ENDING:
                stateBtn.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_show_ending));
                stateBtn.setText("即将结束");
                stateBtn.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.nv_border2));
                break;
            case STARTING:
                stateBtn.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_show_ending));
                stateBtn.setText("即将开始");
                stateBtn.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.nv_border2));
                break;
        }
    }

    /**
     * Created on the main thread, so dealMyShowInfo and the toast run there. msg.what selects the
     * action.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    ToastUtils.showShort((String) msg.obj);
                    break;
                case INIT_MY_SHOW:
                    dealMyShowInfo();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void dealMyShowInfo() {
        // Builds the adapter over the shows list set by the background task. The Gallery's
        // selection listener then drives showSelected from this data.
        adapter = new ShowAdapter(shows);
        showGalleryVi.setAdapter(adapter);

        zanNumTxt.setText(user.zan_num);
        flowerNumTxt.setText(user.send_zan);

        // The overlay opens SingleShowAty for whichever entry selectedIndex points at when tapped.
        // It passes that entry's show_id and its raw show_state string.
        alphaBgImgVi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyShowSquareAty.this, SingleShowAty.class);
                Bundle bundle = new Bundle();
                bundle.putString("showId", shows.get(selectedIndex).show_id);
                bundle.putString("showState", shows.get(selectedIndex).show_state);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initMyShowInfo() {
        // The body is {"head":{"token","debug"},"data":{}}, serialized and sent as one form field
        // named data.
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
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception ex) {

        }

        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        // POSTs to the SHOW_MY address from MAPI.APIS, with GsonRequest parsing the reply into
        // MyShowInfoRet. Network failures go to the inherited errorListener, and executeRequest is
        // inherited too.
        GsonRequest<MyShowInfoRet> request = new GsonRequest<>(Request.Method.POST,
                MAPI.APIS.get("SHOW_MY"),
                MyShowInfoRet.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                initMyShowResponseListener(),
                errorListener(),
                dataMap);
        executeRequest(request);
    }

    private Response.Listener<MyShowInfoRet> initMyShowResponseListener() {

        return new Response.Listener<MyShowInfoRet>() {
            @Override
            public void onResponse(final MyShowInfoRet response) {
                // doInBackground only copies user and shows out of the reply. onPostExecute runs
                // on the main thread, checks ret there, and hands the UI work to the handler as a
                // message.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        try {
                            // A null reply leaves user and shows unchanged, and onPostExecute
                            // posts nothing, so the screen stays unfilled.
                            if (response != null) {
                                user = response.data.user;
                                shows = response.data.shows;
                            }

                        } catch (Exception ex) {
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        try {
                            if (response != null) {
                                // A ret of "1" triggers INIT_MY_SHOW. Any other value sends
                                // err_msg to the handler to be shown as a toast.
                                if (response.ret.equals("1")) {
                                    handler.sendEmptyMessage(INIT_MY_SHOW);
                                } else {
                                    Message msg = Message.obtain();
                                    msg.what = ERROR;
                                    msg.obj = response.err_msg;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (Exception ex) {

                        }
                        super.onPostExecute(o);
                    }
                });
            }
        };

    }
}
