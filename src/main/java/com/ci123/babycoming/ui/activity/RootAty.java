/*
 * Runs the app's main screen: a bottom tab bar that swaps four fragments inside one frame, a
 * central upload button and two popup windows. onCreate may redirect to login; otherwise it binds
 * views, fetches user info over the network and shows the home fragment. Tab clicks go through
 * onClick, which demands login first. rootHandler, a single main-thread Handler, turns network
 * results, popup choices and requested tab switches into messages it dispatches, and both popups
 * receive it in their constructors. Static MConstant fields such as TAB_INDEX, the profile values
 * and refresh flags carry state between this screen and others.
 */
package com.ci123.babycoming.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.model.UserInfo;
import com.ci123.babycoming.ui.activity.baby.SingleShowAty;
import com.ci123.babycoming.ui.activity.base.BaseActionBarActivity;
import com.ci123.babycoming.ui.activity.login.LogAndRegAty;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.ui.fragment.GiftFragment;
import com.ci123.babycoming.ui.fragment.MineFragment;
import com.ci123.babycoming.ui.fragment.ShowSquareFragment;
import com.ci123.babycoming.util.CacheUtils;
import com.ci123.babycoming.util.DensityUtils;
import com.ci123.babycoming.util.FastBlurUtils;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.widget.custom.PostPopupWindow;
import com.ci123.babycoming.widget.custom.RecommendToShowPopupWindow;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RootAty extends BaseActionBarActivity implements View.OnClickListener {
    @InjectView(R.id.rootTabLayout)
    RelativeLayout rootTabLayout;
    @InjectView(R.id.fragmentLayout)
    FrameLayout fragmentLayout;
    @InjectView(R.id.homeLayout)
    RelativeLayout homeLayout;
    @InjectView(R.id.foundLayout)
    RelativeLayout foundLayout;
    @InjectView(R.id.mineLayout)
    RelativeLayout mineLayout;
    @InjectView(R.id.showLayout)
    RelativeLayout showLayout;
    @InjectView(R.id.photoBtn)
    Button photoBtn;
    @InjectView(R.id.homeImgVi)
    ImageView homeImgVi;
    @InjectView(R.id.foundImgVi)
    ImageView foundImgVi;
    @InjectView(R.id.mineImgVi)
    ImageView mineImgVi;
    @InjectView(R.id.showImgVi)
    ImageView showImgVi;
    @InjectView(R.id.homeTxt)
    TextView homeTxt;
    @InjectView(R.id.foundTxt)
    TextView foundTxt;
    @InjectView(R.id.mineTxt)
    TextView mineTxt;
    @InjectView(R.id.showTxt)
    TextView showTxt;

    public ViewGroup getTab() {
        return rootTabLayout;
    }

    public View getPhotoBtn() {return photoBtn;}

    /**
     * Request code for the login screen opened from onClick. onActivityResult ignores the code and
     * only re-checks TAB_INDEX.
     */
    private final int LOGIN_REQ = 101;
    private final int DEAL_USER = 201; // 用户信息
    private final int CHANGE_TAB = 303;

    private final int SHOW_POP = 1323; // 弹出发布框

    /**
     * Upload choices: each code calls the matching post method on babyFragment when it exists,
     * then dismisses popupWindow.
     */
    private final int VIDEO = 401; // 录像
    private final int PHOTO = 402; // 照片
    private final int ALBUM = 403; // 相册
    private final int TAKE_PHOTO = 404; // 拍照

    private final int CONFIRM_TO_SHOW = 1314; // 显示

    private PostPopupWindow popupWindow;
    private RecommendToShowPopupWindow popupWindow2;

    /**
     * Passed to the home fragment as its babyId argument. It stays "0" when the starting intent
     * has no babyId or no extras at all.
     */
    private String babyId = "0";
    /**
     * Non-null only after onCreate started the location service; onDestroy stops the service and
     * clears this field.
     */
    private Intent locationService = null;

    /**
     * Written on a background thread by the user-info task and read on the main thread by
     * dealUserInfo once DEAL_USER arrives.
     */
    private UserInfo userInfo = null;

    private Bitmap bmp;

    private BabyCoolFragment babyFragment;
    private MineFragment mineFragment;
    private GiftFragment giftFragment;
    private ShowSquareFragment showFragment;

    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity, the
     * main thread, and every case below runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler rootHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEAL_USER:
                    dealUserInfo();
                    break;
                case CHANGE_TAB:
                    changeTab();
                    break;
                case SHOW_POP:
                    // Anchors the post popup to the bottom of the tab bar. doPost sends this after
                    // trying to set the popup's blurred background.
                    popupWindow.showAtLocation(rootTabLayout, Gravity.BOTTOM, 0, 0);
                    break;
                case VIDEO:
                    if (babyFragment != null) {
                        babyFragment.postVideo();
                    }
                    popupWindow.dismiss();
                    break;
                case PHOTO:
                    if (babyFragment != null) {
                        babyFragment.postPhoto();
                    }
                    popupWindow.dismiss();
                    break;
                case ALBUM:
                    if (babyFragment != null) {
                        babyFragment.postFromAlbum();
                    }
                    popupWindow.dismiss();
                    break;
                case TAKE_PHOTO:
                    if (babyFragment != null) {
                        babyFragment.postTakePhoto();
                    }
                    popupWindow.dismiss();
                    break;
                case CONFIRM_TO_SHOW:
                    // Opens the single show screen for MConstant.M_SHOW_ID. The "" + turns the id
                    // into a string extra named showId, and then the current recommendation popup
                    // is closed.
                    Intent intent = new Intent(RootAty.this, SingleShowAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("showId", "" + MConstant.M_SHOW_ID);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    popupWindow2.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        ButterKnife.inject(this);
        // getExtras() returns null when the activity starts without extras. The resulting
        // NullPointerException is caught, so the screen opens normally.
        try {
            // GO_LOGIN = "1" opens login with GO_INDEX = "1" and finishes this activity. The
            // return skips view setup, the user fetch and the service start.
            if ("1".equals(getIntent().getExtras().getString("GO_LOGIN"))) {
                Intent intent = new Intent(this, LogAndRegAty.class);
                Bundle bundle = new Bundle();
                bundle.putString("GO_INDEX", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            babyId = getIntent().getExtras().getString("babyId");
            if (babyId == null) {
                babyId = "0";
            }
        } catch (Exception e) {
            babyId = "0";
            e.printStackTrace();
        }
        // onDestroy sets this back to false.
        MConstant.inApp = true;
        initView();
        // The tab bar starts hidden and only showTab shows it again. changeToHome then adds the
        // home fragment for the first time.
        hideTab();
        changeToHome();
        // The update agent is told to check on any network type and to show its own dialog when an
        // update exists.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.update(this);

        try {
            if ("1".equals(getIntent().getExtras().getString("START"))) {
                // setPackage limits the action intent to this app's package. Android 5.0 and later
                // require this before startService accepts a non-explicit intent.
                locationService = new Intent("com.ci123.babycoming.ui.service.locationservice");
                locationService.setPackage(getPackageName());
                System.out.println("service:start");
                startService(locationService);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        if (locationService != null) {
            System.out.println("stop service");
            stopService(locationService);
            locationService = null;
        }
        MConstant.inApp = false;
        super.onDestroy();
    }

    private long exitTime = 0;
    @Override
    public void onBackPressed() {
        // Two presses within 3000 ms exit. A press at time t shows the toast and records t; a
        // press at t + 2000 finishes; a press at t + 4000 shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - exitTime > 3000){
            ToastUtils.showShort("再按一次退出宝宝来了");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning result, including the login screen opened by onClick, triggers a tab
        // switch while TAB_INDEX is positive. sendMessage queues the switch, so changeTab runs
        // after this callback returns.
        if (MConstant.TAB_INDEX > 0) {
            Message msg = Message.obtain();
            msg.what = CHANGE_TAB;
            rootHandler.sendMessage(msg);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The first-upload listener sends the button straight to the home fragment's album picker.
     * changeToNormal restores the blur-and-popup flow.
     */
    public void changeToFirst() {
        photoBtn.setOnClickListener(firstListener);
    }

    public void changeToNormal() {
        photoBtn.setOnClickListener(normalListener);
    }

    /**
     * Builds a new recommendation popup on every call, titled MConstant.M_SHOW_TITLE and wired to
     * rootHandler, and shows it at the top of the fragment area. CONFIRM_TO_SHOW dismisses
     * whichever instance is current.
     */
    public void showFirstUpload() {
        popupWindow2 = new RecommendToShowPopupWindow(this, rootHandler, MConstant.M_SHOW_TITLE);
        popupWindow2.showAtLocation(fragmentLayout, Gravity.TOP, 0, 0);
    }

    public void hideTab() {
        rootTabLayout.setVisibility(View.GONE);
    }

    public void showTab() {
        rootTabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Consumes MConstant.TAB_INDEX, where 1 is home, 2 is show, 4 is found and 5 is mine. Each
     * switch goes through performClick, so the login check in onClick still applies, and the index
     * is then reset to -1. Any other value, such as 3, leaves TAB_INDEX unchanged, so the next
     * activity result tries again.
     */
    private void changeTab() {
        switch (MConstant.TAB_INDEX) {
            case 1:
                homeLayout.performClick();
                MConstant.TAB_INDEX = -1;
                break;
            case 4:
                foundLayout.performClick();
                MConstant.TAB_INDEX = -1;
                break;
            case 5:
                mineLayout.performClick();
                MConstant.TAB_INDEX = -1;
                break;
            case 2:
                showLayout.performClick();
                MConstant.TAB_INDEX = -1;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // While isLogined() is false, every tab click opens login for a result instead of
        // switching tabs.
        if (!isLogined()) {
            Intent intent = new Intent(this, LogAndRegAty.class);
            startActivityForResult(intent, LOGIN_REQ);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            switch (view.getId()) {
                case R.id.homeLayout:
                    MobclickAgent.onEvent(GlobalApp.getInstance().getContext(), "tab_baby");
                    changeToHome();
                    // BABY_HOME_REFRESH makes the home list reload once on the next home tab
                    // click, then the flag is cleared.
                    if (MConstant.BABY_HOME_REFRESH) {
                        babyFragment.initRecords();
                        MConstant.BABY_HOME_REFRESH = false;
                    }
                    break;
                case R.id.foundLayout:
                    MobclickAgent.onEvent(GlobalApp.getInstance().getContext(), "tab_found");
                    changeToFound();
                    break;
                case R.id.mineLayout:
                    MobclickAgent.onEvent(GlobalApp.getInstance().getContext(), "tab_mine");
                    changeToMine();
                    break;
                case R.id.showLayout:
                    MobclickAgent.onEvent(GlobalApp.getInstance().getContext(), "tab_show");
                    changeToShow();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        WindowManager wm = this.getWindowManager();
        Point size = new Point();
        // API 11 and above use getSize; older devices fall back to the display's width and height
        // getters. blur reads these GlobalApp values, so it depends on this having run.
        if (Build.VERSION.SDK_INT >= 11) {
            wm.getDefaultDisplay().getSize(size);
            GlobalApp.setScreenWidth(size.x);
            GlobalApp.setScreenHeight(size.y);
        } else {
            Display d = wm.getDefaultDisplay();
            GlobalApp.setScreenWidth(d.getWidth());
            GlobalApp.setScreenHeight(d.getHeight());
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private View.OnClickListener normalListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(GlobalApp.getInstance().getContext(), "tab_upload");
            doPost();
        }
    };

    private View.OnClickListener firstListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MobclickAgent.onEvent(GlobalApp.getInstance().getContext(), "tab_upload");
            if (babyFragment != null) {
                babyFragment.postFromAlbum();
            }
        }
    };

    /**
     * The try covers the snapshot and blur, so a null or failed drawing cache only skips the
     * blurred background. The finally still posts SHOW_POP, so the popup appears either way.
     * destroyDrawingCache runs after blur has drawn the pixels into its own bitmap.
     */
    private void doPost() {
        try {
            fragmentLayout.buildDrawingCache();
            bmp = fragmentLayout.getDrawingCache();
            blur(bmp);
            fragmentLayout.destroyDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            rootHandler.sendEmptyMessage(SHOW_POP);
        }
    }

    /**
     * Draws a 1/20-scale copy of a 150 dp tall band of the snapshot and blurs it with radius 10
     * into the post popup's background. Take a 1080 x 1920 screen where dip2px gives 450 for 150
     * and 810 for 270. The overlay is then 54 x 22 px (22.5 truncated), and the translate of
     * -(1920 - 810) / 20 = -55.5 puts source row 1110 at the top, capturing rows 1110 to about
     * 1550. FILTER_BITMAP_FLAG smooths the downscale.
     */
    private void blur(Bitmap bkg) {
        long startMs = System.currentTimeMillis();
        float scaleFactor = 20;
        float radius = 10;
        int height = DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 150);
        int width = GlobalApp.getScreenWidth();
        Bitmap overlay = Bitmap.createBitmap((int)(width / scaleFactor),
                (int)(height / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(0, -(GlobalApp.getScreenHeight() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 270)) / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        overlay = FastBlurUtils.doBlur(overlay, (int) radius, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
        System.out.println(System.currentTimeMillis() - startMs + "ms");
    }


    /**
     * The four tab layouts share onClick, and the photo button starts on normalListener. User info
     * is fetched only when isNetworkConnected is true; otherwise a network-error toast appears.
     * popupWindow is created before the first click can reach doPost.
     */
    private void initView() {
        homeLayout.setOnClickListener(this);
        showLayout.setOnClickListener(this);
        foundLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
        photoBtn.setOnClickListener(normalListener);
        if (isNetworkConnected(this)) {
            getUserInfo();
        } else {
            ToastUtils.showShort("网络连接有误", this);
        }
        popupWindow = new PostPopupWindow(rootHandler);
    }

    /**
     * Posts a form field named data whose value is the JSON {"head":{"token":..., "debug":...},
     * "data":{}}, filled from MConstant, to the INDEX_USER API. The reply is parsed into
     * UserInfo.UserInfoData and handled by the listener below.
     */
    private void getUserInfo() {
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
        } catch (Exception e) {

        }
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);
        executeRequest(new GsonRequest<UserInfo.UserInfoData>(Request.Method.POST,
                MAPI.APIS.get("INDEX_USER"),
                UserInfo.UserInfoData.class,
                GlobalApp.getInstance().getHeader(this),
                getUserInfoResponseListener(),
                errorListener(),
                dataMap));
    }

    /**
     * The background step copies response.data into userInfo and caches a trimmed JSON copy under
     * INDEX_USERINFO. onPostExecute then posts DEAL_USER only when ret equals "1". onPostExecute
     * follows doInBackground, so dealUserInfo sees the new userInfo. A null response leaves
     * userInfo unchanged, and a null ret is caught and reported with a parse-failure toast.
     */
    private Response.Listener<UserInfo.UserInfoData> getUserInfoResponseListener() {
        return new Response.Listener<UserInfo.UserInfoData>() {
            @Override
            public void onResponse(final UserInfo.UserInfoData response) {
                TaskUtils.executeAsyncTask(
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... objects) {
                                try {
                                    userInfo = response.data;
                                } catch (Exception e) {}
                                if (userInfo != null) {
                                    try {
                                        String userCache = new Gson().toJson(UserInfo.trimUserInfo(userInfo));
                                        System.out.println("User Info Sava Cache:" + userCache);
                                        CacheUtils.saveData(RootAty.this, "INDEX_USERINFO", userCache);
                                    } catch (Exception e) {}
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                try {
                                    if (response != null) {
                                        System.out.println("User Response Ret:" + response.ret);
                                        if (response.ret.equals("1")) {
                                            Message msg = Message.obtain();
                                            msg.what = DEAL_USER;
                                            rootHandler.sendMessage(msg);
                                        }
                                    }
                                } catch (Exception e) {
                                    ToastUtils.showShort("解析信息失败", RootAty.this);
                                }
                                super.onPostExecute(o);
                            }
                        }
                );
            }
        };
    }

    /**
     * Runs on the main thread after the background task has set userInfo. It copies the fields
     * into MConstant and into shared preferences under matching keys, and refills the home's header.
     */
    private void dealUserInfo() {
        System.out.println("User Info Load Cache:" + userInfo.toJson());
        MConstant.M_USERID = userInfo.user_id;
        MConstant.M_AVATAR = userInfo.avatar;
        MConstant.M_NICKNAME = userInfo.nickname;
        MConstant.M_LEVEL = userInfo.sign_level;
        MConstant.M_BABYAGE = userInfo.bage;
        saveSharedPreferences("M_USERID", userInfo.user_id);
        saveSharedPreferences("M_AVATAR", userInfo.avatar);
        saveSharedPreferences("M_NICKNAME", userInfo.nickname);
        saveSharedPreferences("M_LEVEL", userInfo.sign_level);
        saveSharedPreferences("M_BABYAGE", userInfo.bage);
        // getView() is null until the fragment has built its view, so the header is refilled only
        // once that view exists.
        if (babyFragment != null && babyFragment.getView() != null) {
            babyFragment.fillUserInfo();
        }
    }

    /**
     * *****************************************
     * 底部切换【首页】
     *
     */

    private void changeToHome() {
        // The first call, from onCreate, adds the home fragment with its babyId argument. Later
        // calls hide whichever other fragments are added and show the home one. The icons and text
        // colours then mark home as active with nv_head_bg and the other tabs with tab_text.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (babyFragment == null) {
            babyFragment = new BabyCoolFragment();
            Bundle bundle = new Bundle();
            bundle.putString("babyId", babyId);
            babyFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.fragmentLayout, babyFragment);
            fragmentTransaction.commit();
        } else {
            if (showFragment != null && showFragment.isAdded()) {
                fragmentTransaction.hide(showFragment);
            }
            if (mineFragment != null && mineFragment.isAdded()) {
                fragmentTransaction.hide(mineFragment);
            }
            if (giftFragment != null && giftFragment.isAdded()) {
                fragmentTransaction.hide(giftFragment);
            }
            fragmentTransaction.show(babyFragment);
            fragmentTransaction.commit();
        }
        homeImgVi.setSelected(true);
        foundImgVi.setSelected(false);
        showImgVi.setSelected(false);
        mineImgVi.setSelected(false);
        homeTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        foundTxt.setTextColor(getResources().getColor(R.color.tab_text));
        showTxt.setTextColor(getResources().getColor(R.color.tab_text));
        mineTxt.setTextColor(getResources().getColor(R.color.tab_text));
    }

    /**
     * *****************************************
     * 底部切换【礼物】
     *
     */
    private void changeToFound() {
        // babyFragment is hidden without a null check, relying on changeToHome in onCreate having
        // created it. The gift fragment is added on the first visit; on each later visit it is
        // refreshed with refreshPage before being shown.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (showFragment != null && showFragment.isAdded()) {
            fragmentTransaction.hide(showFragment);
        }
        if (mineFragment != null && mineFragment.isAdded()) {
            fragmentTransaction.hide(mineFragment);
        }
        fragmentTransaction.hide(babyFragment);
        if (giftFragment == null) {
            giftFragment = new GiftFragment();
            fragmentTransaction.add(R.id.fragmentLayout, giftFragment);
            fragmentTransaction.commit();
        } else {
            giftFragment.refreshPage();
            fragmentTransaction.show(giftFragment);
            fragmentTransaction.commit();
        }
        foundImgVi.setSelected(true);
        homeImgVi.setSelected(false);
        showImgVi.setSelected(false);
        mineImgVi.setSelected(false);
        homeTxt.setTextColor(getResources().getColor(R.color.tab_text));
        foundTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        showTxt.setTextColor(getResources().getColor(R.color.tab_text));
        mineTxt.setTextColor(getResources().getColor(R.color.tab_text));
    }

    /**
     * *****************************************
     * 底部切换【我的】
     *
     */

    private void changeToMine() {
        // Follows the same hide-then-add-or-show pattern as changeToFound, but a returning mine
        // fragment is only shown, with no refresh.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (giftFragment != null && giftFragment.isAdded()) {
            fragmentTransaction.hide(giftFragment);
        }
        if (showFragment != null && showFragment.isAdded()) {
            fragmentTransaction.hide(showFragment);
        }
        fragmentTransaction.hide(babyFragment);
        if (mineFragment == null) {
            mineFragment = new MineFragment();
            fragmentTransaction.add(R.id.fragmentLayout, mineFragment);
            fragmentTransaction.commit();
        } else {
            fragmentTransaction.show(mineFragment);
            fragmentTransaction.commit();
        }

        mineImgVi.setSelected(true);
        homeImgVi.setSelected(false);
        foundImgVi.setSelected(false);
        showImgVi.setSelected(false);
        homeTxt.setTextColor(getResources().getColor(R.color.tab_text));
        foundTxt.setTextColor(getResources().getColor(R.color.tab_text));
        showTxt.setTextColor(getResources().getColor(R.color.tab_text));
        mineTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
    }

    /**
     * Same pattern for the show fragment: it is created and added on the first visit and only
     * shown again afterwards.
     */
    private void changeToShow() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (giftFragment != null && giftFragment.isAdded()) {
            fragmentTransaction.hide(giftFragment);
        }
        if (mineFragment != null && mineFragment.isAdded()) {
            fragmentTransaction.hide(mineFragment);
        }
        fragmentTransaction.hide(babyFragment);
        if (showFragment == null) {
            System.out.println("msgFragment == null");
            showFragment = new ShowSquareFragment();
            fragmentTransaction.add(R.id.fragmentLayout, showFragment);
            fragmentTransaction.commit();
        } else {
            fragmentTransaction.show(showFragment);
            fragmentTransaction.commit();
        }

        showImgVi.setSelected(true);
        homeImgVi.setSelected(false);
        foundImgVi.setSelected(false);
        mineImgVi.setSelected(false);
        homeTxt.setTextColor(getResources().getColor(R.color.tab_text));
        foundTxt.setTextColor(getResources().getColor(R.color.tab_text));
        showTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
        mineTxt.setTextColor(getResources().getColor(R.color.tab_text));
    }

}
