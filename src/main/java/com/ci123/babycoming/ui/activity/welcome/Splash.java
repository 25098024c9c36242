/*
 * Shows a splash screen, stores the screen size in GlobalApp, and after one second routes to the
 * guide, the main screen or the login screen. onCreate sets the bundled image and, when online,
 * asks the server for a replacement image. It then posts a delayed runnable on tranHandler that
 * sends message 1 or 2 to timeHandler, which picks the next activity and finishes this one. A
 * touch can send message 1 early and cancel that runnable. onDestroy cancels both the pending
 * request and the runnable.
 */
package com.ci123.babycoming.ui.activity.welcome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.ui.activity.login.LogAndRegAty;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

public class Splash extends BaseActivity {
    public ImageView splashImgVi;
    String picURL;
    /**
     * Tags the image request so onDestroy can cancel it through GlobalApp by the same value.
     */
    private final String REQUEST_TAG = "SPLASH"; // 请求标签
    Timer timer = null;
    long startTime = 0;
    Boolean _active = true;
    /**
     * "0" marks that the server has given no image address yet; getPic loads nothing while url
     * still holds it.
     */
    private String url = "0";
    /**
     * tranHandler and runnable are kept as fields so onTouchEvent and onDestroy can remove the
     * exact delayed routing that onCreate posted.
     */
    private Handler tranHandler = null;
    private Runnable runnable = null;
    /**
     * Set only when the fallback path in onCreate decodes the splash image itself; onDestroy
     * recycles it and clears the field.
     */
    private Bitmap bitmap;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_splash);

        WindowManager wm = getWindowManager();
        Point size = new Point();

        // Display.getSize needs API 11 or later; older devices use the deprecated width and height
        // getters instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wm.getDefaultDisplay().getSize(size);
            GlobalApp.setScreenWidth(size.x);
            GlobalApp.setScreenHeight(size.y);
        } else {
            Display d = wm.getDefaultDisplay();
            GlobalApp.setScreenWidth(d.getWidth());
            GlobalApp.setScreenHeight(d.getHeight());
        }

        splashImgVi = (ImageView) findViewById(R.id.splashImgVi);
        // If setting the resource directly throws, the image is decoded through ImageProcessing
        // and set as the view's background, keeping the bitmap so it can be recycled later.
        try {
            splashImgVi.setScaleType(ImageView.ScaleType.CENTER_CROP);
            splashImgVi.setImageResource(R.drawable.splash);
        } catch (Exception e) {
            bitmap = ImageProcessing.readBitMap(this, R.drawable.splash);
            splashImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }


        // The endpoint path includes the app version from GlobalApp, so each app version asks for
        // its own start image.
        picURL = "http://m.app-api.example/" + GlobalApp.getInstance().getVersion() + "/bbs/api/getstartimg.php";
        // When offline no request is made, and the bundled image stays for the whole delay.
        if (isNetworkConnected(this)) {
            getPicInfo(picURL);
        }

        tranHandler = new Handler();
        // The stored value equals the current version name once this version's guide has been
        // handled. Equality selects message 1 (main or login), and any other value selects message
        // 2 (the guide).
        String isFirstIn = readSharedPreferences("isFirstIn");
        if (isFirstIn.equals(getVersionName())) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    timeHandler.sendEmptyMessage(1);
                }
            };
        } else {
            runnable = new Runnable() {
                @Override
                public void run() {
                    timeHandler.sendEmptyMessage(2);
                }
            };
        }

        // Routing waits 1000 ms so the splash stays visible; a server image that arrives within
        // this window replaces the bundled one.
        tranHandler.postDelayed(runnable, 1000);
    }


    @Override
    protected void onDestroy() {

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        // Drops queued requests tagged "SPLASH", so the image lookup does not outlive this screen,
        // and the routing still waiting, so a screen left early opens nothing.
        GlobalApp.getInstance().cancelPendingRequests(REQUEST_TAG);
        tranHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Replaces the bundled image with the server's image only after a response has changed url
     * from "0".
     */
    private void getPic() {
        if (!url.equals("0")) {
            FinalBitmapManager.LoadImage(splashImgVi, url);
        }
    }

    /**
     * Sends a Volley JSON request (a GET, since the body is null) with the app's headers and the
     * SPLASH tag. A successful response stores its "url" field and loads the image. Errors are
     * ignored, so the bundled image stays.
     */
    public void getPicInfo(String apiURl) {

        // 构建请求
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(apiURl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (response != null) {

                            // A missing "url" key throws and is swallowed, leaving url unchanged,
                            // so getPic still does nothing while it is "0".
                            try {
                                url = response.getString("url");

                            } catch (Exception e) {
                            }

                            getPic();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {

            // 请求头设置可选
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GlobalApp.getInstance().getHeader(Splash.this);
            }


        };

        // 添加请求标识，便于全局处理
        GlobalApp.getInstance().addToRequestQueue(jsonObjectRequest, REQUEST_TAG);

    }


    /**
     * Message 1 opens RootAty with START=1 when logged in, otherwise LogAndRegAty with GO_INDEX=1.
     * Any other code opens Guide. Every case ends in finish(), so Splash is not left beneath the
     * next screen.
     */
    private final Handler timeHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Intent main = null;
                Bundle bundle = new Bundle();
                if (isLogined()) {  // 已经登陆，跳转到首页
                    main = new Intent(Splash.this, RootAty.class);
                    bundle.putString("START", "1");
                } else {
                    main = new Intent(Splash.this, LogAndRegAty.class);
                    bundle.putString("GO_INDEX", "1");
                }

                main.putExtras(bundle);
                Splash.this.startActivity(main);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                Intent main = null;
                main = new Intent(Splash.this, Guide.class);
                //引导页不保留在历史栈中
                main.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Splash.this.startActivity(main);
                Splash.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }

            finish();
        }
    };

    /**
     * Static handler that holds only a weak reference to the activity. Its own handleMessage does
     * nothing; timeHandler overrides it with the routing.
     */
    private static class MyHandler extends Handler {
        WeakReference<Splash> mActivity = null;

        public MyHandler(Splash activity) {
            mActivity = new WeakReference<Splash>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    /**
     * On finger lift, and only when the guide is not due, routes at once and removes the delayed
     * runnable so routing does not run a second time. On the first launch of a version, touches do
     * nothing. Returning true consumes every touch event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        String isFirstIn = readSharedPreferences("isFirstIn");
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isFirstIn.equals(getVersionName())) {
                timeHandler.sendEmptyMessage(1);
                tranHandler.removeCallbacks(runnable);
            }
        }

        return true;
    }


    /**
     * JPush and Umeng analytics are told of each pause and resume, so their session tracking
     * follows this screen's visibility.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }
}
