/*
 * Shows a two-page ViewPager that switches between LoginFragment and RegisterFragment, with header
 * tabs whose colour and arrow follow the selected page, and runs a WeChat sign-in. A GET_CODE
 * message on loginHandler makes doGetOpenId exchange the stored authorization code for an openid.
 * doWechatLogin then posts that openid to the OPENLOGIN endpoint, and openLoginResponseListener
 * turns the reply into LOGIN_SUCCESS or LOGIN_ERROR messages, which the same handler acts on. The
 * GO_INDEX extra is handed to both fragments and decides whether a successful login opens RootAty
 * or simply goes back.
 */
package com.ci123.babycoming.ui.activity.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.data.RequestManager;
import com.ci123.babycoming.model.UniversalReturn;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.ui.fragment.LoginFragment;
import com.ci123.babycoming.ui.fragment.RegisterFragment;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Describe:登录和注册页面
 *
 */
public class LogAndRegAty extends BaseActivity {
    /**
     * Filled when ButterKnife.inject runs in onCreate, so these view fields are null before that
     * call.
     */
    @InjectView(R.id.bgImgVi)
    ImageView bgImgVi;
    @InjectView(R.id.pager)
    ViewPager pager;
    @InjectView(R.id.loginLayout)
    RelativeLayout loginLayout;
    @InjectView(R.id.registerLayout)
    RelativeLayout registerLayout;
    @InjectView(R.id.loginTxt)
    TextView loginTxt;
    @InjectView(R.id.registerTxt)
    TextView registerTxt;
    @InjectView(R.id.loginArrowImgVi)
    ImageView loginArrowImgVi;
    @InjectView(R.id.registerArrowImgVi)
    ImageView registerArrowImgVi;

    /**
     * Held from initView, where the header image's layout params are resized to the screen width.
     */
    private FrameLayout.LayoutParams bgParams;

    /**
     * Copied from the GO_INDEX extra. Only "1" makes a successful login open RootAty; any other
     * value, including null, falls back to onBackPressed.
     */
    private String goIndex = "0";
    /**
     * Static, so it can be read without an instance. It points at the screen from initView until
     * that same instance is destroyed.
     */
    public static LogAndRegAty loginAty = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logandreg);
        // Must follow setContentView so the views can be found, and must precede initView, which
        // uses them at once.
        ButterKnife.inject(this);

        initView();
        initData();
    }

    /**
     * Message codes for loginHandler; their values only need to differ from one another.
     */
    private static final int LOGIN_ERROR = 3423;
    private static final int LOGIN_SUCCESS = 6343;
    private static final int GET_CODE = 1111;

    /**
     * Created with the activity on the main thread, so messages sent from the background task in
     * openLoginResponseListener are handled on the UI thread, where toasts and navigation run.
     */
    public Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The authorization code must already be stored in MConstant.mWechatCode before
                // GET_CODE is sent.
                case GET_CODE:
                    doGetOpenId();
                    break;
                case LOGIN_SUCCESS:
                    ToastUtils.showShort("登录成功");

                    // With GO_INDEX "1", RootAty starts with START "1" and
                    // FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing RootAty
                    // in the task. This screen then finishes and slides out to the left.
                    if ("1".equals(goIndex)) {
                        Intent intent = new Intent(LogAndRegAty.this, RootAty.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("START", "1");
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        LogAndRegAty.this.finish();
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        // Otherwise the user returns to whichever screen opened the login.
                        onBackPressed();
                    }
                    break;

                case LOGIN_ERROR:
                    // msg.obj carries the text to show: either the fixed failure string from
                    // doWechatLogin or the server's err_msg.
                    String loginErrorMsg = (String) msg.obj;
                    ToastUtils.showShort(loginErrorMsg);
                    break;
            }
        }
    };

    /**
     * Builds the OAuth token request from the app id, app secret and stored code, and hands the
     * raw reply string to doWechatLogin. Transport failures go to errorListener() instead.
     */
    private void doGetOpenId() {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + MConstant.WX_APP_ID + "&secret=" + MConstant.WX_APP_SECRET + "&code=" + MConstant.mWechatCode + "&grant_type=authorization_code";
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                doWechatLogin(s);
            }
        }, errorListener());

        RequestManager.addRequest(request, "");
    }

    private void doWechatLogin(String responseStr) {
        // A body that is not valid JSON leaves response null. getString then throws, the exception
        // is swallowed and openID stays empty, so both bad JSON and a reply without openid end in
        // the same LOGIN_ERROR.
        JSONObject response = null;
        try {
            response = new JSONObject(responseStr);
        } catch (Exception e) {
        }
        String openID = "";
        try {
            openID = response.getString("openid");
        } catch (Exception e) {
        }
        if (openID.length() == 0) {
            Message errMsg = Message.obtain();
            errMsg.what = LOGIN_ERROR;
            errMsg.obj = "登录失败";
            loginHandler.sendMessage(errMsg);
            return;
        }

        System.out.println("openID:" + openID);

        // The body nests a head object (token, debug flag) and a data object (types "9", open_id)
        // in one JSON object, e.g. {"head":{...},"data":{"types":"9","open_id":"..."}}.
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();

        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (Exception e) {
        }
        try {
            dataParam.put("types", "9");
            dataParam.put("open_id", openID);
        } catch (Exception e) {
        }
        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e) {
        }
        // The whole JSON travels as a string in a single form field named data. It is posted to
        // the OPENLOGIN URL with the app's common headers, and the reply is parsed into
        // UniversalReturn.
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);

        executeRequest(new GsonRequest<UniversalReturn>(Request.Method.POST, MAPI.APIS.get("OPENLOGIN"),
                UniversalReturn.class, GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()), openLoginResponseListener(),
                errorListener(), dataMap));
    }

    /**
     * Success means ret equals "1". Anything else, including a null ret, is reported as
     * LOGIN_ERROR carrying the server's err_msg.
     */
    private Response.Listener<UniversalReturn> openLoginResponseListener() {
        return new Response.Listener<UniversalReturn>() {
            @Override
            public void onResponse(final UniversalReturn response) {
                // The background task only posts a message, so the visible reaction still happens
                // on loginHandler's thread.
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.ret);
                        if ("1".equals(response.ret)) {//登录成功
                            Message msg = Message.obtain();
                            msg.what = LOGIN_SUCCESS;
                            loginHandler.sendMessage(msg);
                        } else {//登录失败
                            Message msg = Message.obtain();
                            msg.what = LOGIN_ERROR;
                            msg.obj = response.err_msg;
                            loginHandler.sendMessage(msg);
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                    }
                });
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are reported to MobclickAgent in pairs, so time spent on this screen is
        // tracked.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points at this instance, so destroying an older screen does not
        // wipe the reference a newer one set.
        if (loginAty == this) {
            loginAty = null;
        }
        super.onDestroy();
    }

    private void initData() {
        // Without any extras, getExtras() returns null and the exception is swallowed, leaving
        // goIndex at "0". With extras but no GO_INDEX key, goIndex becomes null.
        try {
            goIndex = getIntent().getExtras().getString("GO_INDEX");
        } catch (Exception e) {
        }
    }

    private void initView() {
        // The cast requires the image's parent to be a FrameLayout. Height is 0.6063 of the screen
        // width; for example, 1080 px wide gives (int) 654.804 = 654 px high.
        bgParams = (FrameLayout.LayoutParams) bgImgVi.getLayoutParams();
        double bgWidth = GlobalApp.getScreenWidth();
        bgParams.width = (int) bgWidth;
        bgParams.height = (int) (0.6063 * bgWidth);
        bgImgVi.setLayoutParams(bgParams);
        bgImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources()
                .getDrawable(R.drawable.logandreg_head_bg));

        // A limit of 1 with only two pages keeps both fragments alive while switching.
        pager.setOffscreenPageLimit(1);
        FragmentStatePagerAdapter pagerAdapter = new LogAndRegAdapter(getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);

        // Tapping a tab header only moves the pager. The tab styling changes in onPageSelected, so
        // taps and swipes end in the same look.
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });

        registerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 highlights the login tab. Any other position is styled as register, which
                // covers page 1, the only other page.
                if (position == 0) {
                    loginTxt.setTextColor(getResources().getColor(R.color.white));
                    registerTxt.setTextColor(getResources().getColor(R.color.half_transparent));
                    loginArrowImgVi.setVisibility(View.VISIBLE);
                    registerArrowImgVi.setVisibility(View.INVISIBLE);
                } else {
                    registerTxt.setTextColor(getResources().getColor(R.color.white));
                    loginTxt.setTextColor(getResources().getColor(R.color.half_transparent));
                    loginArrowImgVi.setVisibility(View.INVISIBLE);
                    registerArrowImgVi.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Published only after the views and adapter are set up.
        loginAty = this;

        regToWx();
    }

    private void regToWx() {
        // Stored in the static MConstant.mWeChat and registered with the app id, replacing any
        // instance created by an earlier screen.
        MConstant.mWeChat = WXAPIFactory.createWXAPI(this, MConstant.WX_APP_ID, true);
        MConstant.mWeChat.registerApp(MConstant.WX_APP_ID);
    }

    /**
     * Creates a fresh fragment on each getItem call and passes goIndex as its GO_INDEX argument,
     * so each fragment sees the value goIndex holds at that moment. With getCount at 2, only
     * positions 0 and 1 are requested.
     */
    private class LogAndRegAdapter extends FragmentStatePagerAdapter {

        public LogAndRegAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment ft = null;

            switch (position) {
                case 0:
                    ft = new LoginFragment();
                    Bundle lbundle = new Bundle();
                    lbundle.putString("GO_INDEX", goIndex);
                    ft.setArguments(lbundle);
                    break;

                case 1:
                    ft = new RegisterFragment();
                    Bundle rbundle = new Bundle();
                    rbundle.putString("GO_INDEX", goIndex);
                    ft.setArguments(rbundle);
                    break;
            }

            return ft;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles stay empty; the tab text comes from loginTxt and registerTxt.
            return "";
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
