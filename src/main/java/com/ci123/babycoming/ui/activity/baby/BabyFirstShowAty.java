/*
 * Runs a screen that shows a pull-up guide layer over a five-slot timeline and a list of entries
 * loaded from the server. initView sizes the curve, dots and lines in proportion to the screen
 * width, then sends the request. It starts a chain of five rise-in animations; each one ends by
 * starting the next and revealing one avatar slot. The server reply is stored in firstShowData by
 * an AsyncTask. handler then either fills the list and the join counter through dealData, or shows
 * the error text. Swiping up on the guide slides it away and opens popupWindow under the header
 * image; tapping the header opens BabyRecordAty.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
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
import com.ci123.babycoming.model.FirstShowData;
import com.ci123.babycoming.model.FirstShowRet;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.ui.adapter.BabyFirstShowAdapter;
import com.ci123.babycoming.util.DensityUtils;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.ci123.babycoming.widget.custom.CustomListView;
import com.ci123.babycoming.widget.custom.NotifyUpPopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getSwipeBackLayout and executeRequest are inherited rather than defined here. The view fields
 * are package-private so the ViewInjector in this package can assign them.
 */
public class BabyFirstShowAty extends BaseSwipeBackActivity {

    /**
     * Each injected field is null until ButterKnife.inject runs in onCreate. No code here may
     * touch them before that call.
     */
    @InjectView(R.id.backLayout)
    RelativeLayout backLayout;
    @InjectView(R.id.guideLayout)
    RelativeLayout guideLayout;
    @InjectView(R.id.bodyLayout)
    RelativeLayout bodyLayout;
    @InjectView(R.id.contentLayout)
    RelativeLayout contentLayout;
    @InjectView(R.id.firstShowListVi)
    CustomListView firstShowListVi;
    @InjectView(R.id.scrollVi)
    ScrollView scrollVi;
    @InjectView(R.id.avatar1Layout)
    RelativeLayout avatar1Layout;
    @InjectView(R.id.avatar2Layout)
    RelativeLayout avatar2Layout;
    @InjectView(R.id.avatar3Layout)
    RelativeLayout avatar3Layout;
    @InjectView(R.id.avatar4Layout)
    RelativeLayout avatar4Layout;
    @InjectView(R.id.avatar5Layout)
    RelativeLayout avatar5Layout;
    @InjectView(R.id.name1Txt)
    TextView name1Txt;
    @InjectView(R.id.name2Txt)
    TextView name2Txt;
    @InjectView(R.id.name3Txt)
    TextView name3Txt;
    @InjectView(R.id.name4Txt)
    TextView name4Txt;
    @InjectView(R.id.name5Txt)
    TextView name5Txt;
    @InjectView(R.id.age1Txt)
    TextView age1Txt;
    @InjectView(R.id.age2Txt)
    TextView age2Txt;
    @InjectView(R.id.age3Txt)
    TextView age3Txt;
    @InjectView(R.id.age4Txt)
    TextView age4Txt;
    @InjectView(R.id.age5Txt)
    TextView age5Txt;
    @InjectView(R.id.avatar1ImgVi)
    ImageView avatar1ImgVi;
    @InjectView(R.id.avatar2ImgVi)
    ImageView avatar2ImgVi;
    @InjectView(R.id.avatar3ImgVi)
    ImageView avatar3ImgVi;
    @InjectView(R.id.avatar4ImgVi)
    ImageView avatar4ImgVi;
    @InjectView(R.id.avatar5ImgVi)
    ImageView avatar5ImgVi;
    @InjectView(R.id.curveImgVi)
    ImageView curveImgVi;
    @InjectView(R.id.dot1Txt)
    TextView dot1Txt;
    @InjectView(R.id.dot2Txt)
    TextView dot2Txt;
    @InjectView(R.id.dot3Txt)
    TextView dot3Txt;
    @InjectView(R.id.dot4Txt)
    TextView dot4Txt;
    @InjectView(R.id.dot5Txt)
    TextView dot5Txt;
    @InjectView(R.id.line1Layout)
    RelativeLayout line1Layout;
    @InjectView(R.id.line2Layout)
    RelativeLayout line2Layout;
    @InjectView(R.id.line3Layout)
    RelativeLayout line3Layout;
    @InjectView(R.id.line4Layout)
    RelativeLayout line4Layout;
    @InjectView(R.id.line5Layout)
    RelativeLayout line5Layout;
    @InjectView(R.id.baby1Layout)
    RelativeLayout baby1Layout;
    @InjectView(R.id.baby2Layout)
    RelativeLayout baby2Layout;
    @InjectView(R.id.baby3Layout)
    RelativeLayout baby3Layout;
    @InjectView(R.id.baby4Layout)
    RelativeLayout baby4Layout;
    @InjectView(R.id.baby5Layout)
    RelativeLayout baby5Layout;
    /**
     * Set once the upward swipe has started hideGuideAnim and never cleared. This keeps the many
     * MOVE events of one swipe, or a later swipe, from restarting the animation.
     */
    private boolean isAnimDo = false;
    /**
     * Touch-down position on the guide layer, in the guide's own coordinates. Each ACTION_MOVE is
     * compared against it.
     */
    private float mPosX = 0;
    private float mPosY = 0;
    /**
     * Latest ACTION_MOVE position. It is kept in fields only so the listener can read it in the
     * same call.
     */
    private float mCurrentPosX = 0;
    private float mCurrentPosY = 0;
    /**
     * Shared by all five avatar steps, so it only refers to the most recently built rounded
     * avatar.
     */
    private Bitmap					bitmap;
    /**
     * A single fade-in instance is reused for all five baby layouts. Each step therefore clears it
     * from the previous layout before starting it on the next.
     */
    private Animation alphaAnim;
    /**
     * Built at the end of initView but used only when hideGuideAnim ends. That end comes after a
     * swipe plus two seconds, by which time the field is set.
     */
    private NotifyUpPopupWindow popupWindow;
    @InjectView(R.id.joinNumTxt)
    TextView joinNumTxt;
    @InjectView(R.id.joinTxt)
    TextView joinTxt;
    @InjectView(R.id.contentHeadLayout)
    RelativeLayout contentHeadLayout;
    @InjectView(R.id.contentHeadImgVi)
    ImageView contentHeadImgVi;
    private BabyFirstShowAdapter adapter;
    /**
     * Written by the AsyncTask in doInBackground and read by dealData, which runs only after
     * GET_OK is posted.
     */
    private FirstShowData firstShowData;

    private SwipeBackLayout mSwipeBackLayout;//右滑退出当前页面
    private final String TAG = "baby_first_show";
    /**
     * The what codes handler switches on. ERROR carries the text to show in msg.obj.
     */
    private final int ERROR = 99;
    private final int GET_OK = 100;
    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread. handleMessage and posted runnables therefore run on the UI thread, where dealData
     * may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    ToastUtils.showShort((String) msg.obj);
                    break;
                case GET_OK:
                    dealData();
                    break;
            }
            super.handleMessage(msg);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before inject, and inject before initView, because initView
        // dereferences the injected views.
        setContentView(R.layout.activity_baby_first_show);
        ButterKnife.inject(this);
        initView();
    }

    private void initView() {
        mSwipeBackLayout = getSwipeBackLayout();
        // Only a drag from the left edge closes the page by swiping.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        // The request is sent before any layout work. Its reply still reaches dealData only
        // through handler, after initView has finished on the same thread.
        getFirstShowInfo();

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RelativeLayout.LayoutParams curveParams = (RelativeLayout.LayoutParams) curveImgVi.getLayoutParams();
        // The curve spans the screen width minus whatever dip2px returns for 39. For example, on a
        // 1080 px screen where that is 117, width = 963 and height = 963 × 0.379 = 364.98, which
        // intValue truncates to 364.
        Double widthCurve = (GlobalApp.getScreenWidth()-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),39)*1.0);
        curveParams.width = widthCurve.intValue();
        Double heightCurve = widthCurve * 0.379;
        curveParams.height = heightCurve.intValue();
        Log.i(TAG, "width:" + curveParams.width + " height:" + curveParams.height);
        curveImgVi.setLayoutParams(curveParams);

        // Each dot's left margin is a fixed fraction of the same curve width, so the dots keep
        // their places along the curve on any screen. With 963, dot1 gets 963 × 0.04804 = 46.26,
        // giving 46, and dot2 gets 963 × 0.3132 = 301.6, giving 301.
        RelativeLayout.LayoutParams dot1Params = (RelativeLayout.LayoutParams) dot1Txt.getLayoutParams();
        Double margin1 = (GlobalApp.getScreenWidth()-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),39)*1.0) * 0.04804;
        Log.i(TAG,"margin1:"+margin1);
        dot1Params.setMargins(margin1.intValue(),0,0,0);
        dot1Txt.setLayoutParams(dot1Params);

        RelativeLayout.LayoutParams dot2Params = (RelativeLayout.LayoutParams) dot2Txt.getLayoutParams();
        Double margin2 = (GlobalApp.getScreenWidth()-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),39)*1.0) * 0.3132;
        Log.i(TAG,"margin2:"+margin2);
        dot2Params.setMargins(margin2.intValue(),0,0,0);
        dot2Txt.setLayoutParams(dot2Params);

        RelativeLayout.LayoutParams dot3Params = (RelativeLayout.LayoutParams) dot3Txt.getLayoutParams();
        Double margin3 = (GlobalApp.getScreenWidth()-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),39)*1.0) * 0.4591;
        Log.i(TAG,"margin3:"+margin3);
        dot3Params.setMargins(margin3.intValue(),0,0,0);
        dot3Txt.setLayoutParams(dot3Params);

        RelativeLayout.LayoutParams dot4Params = (RelativeLayout.LayoutParams) dot4Txt.getLayoutParams();
        Double margin4 = (GlobalApp.getScreenWidth()-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),39)*1.0) * 0.66726;
        Log.i(TAG,"margin4:"+margin4);
        dot4Params.setMargins(margin4.intValue(),0,0,0);
        dot4Txt.setLayoutParams(dot4Params);

        RelativeLayout.LayoutParams dot5Params = (RelativeLayout.LayoutParams) dot5Txt.getLayoutParams();
        Double margin5 = (GlobalApp.getScreenWidth()-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),39)*1.0) * 0.831;
        Log.i(TAG,"margin5:"+margin5);
        dot5Params.setMargins(margin5.intValue(),0,0,0);
        dot5Txt.setLayoutParams(dot5Params);

        RelativeLayout.LayoutParams line1Params = (RelativeLayout.LayoutParams) line1Layout.getLayoutParams();
        // Each line also gets a fraction of the curve width, minus dip2px(16). With 963 and 48 for
        // the subtraction, line1 gets 97.65 − 48 = 49.65, giving 49. A narrow screen could push
        // this below zero.
        Double margin_2 = (GlobalApp.getScreenWidth()-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),39)*1.0) * 0.1014-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),16);
        Log.i(TAG,"margin_2:"+margin_2);
        line1Params.setMargins(margin_2.intValue(),0,0,0);
        line1Layout.setLayoutParams(line1Params);

        RelativeLayout.LayoutParams line2Params = (RelativeLayout.LayoutParams) line2Layout.getLayoutParams();
        Double margin_3 = (GlobalApp.getScreenWidth()-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),39)*1.0) * 0.363-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),16);
        Log.i(TAG,"margin_2:"+margin_3);
        line2Params.setMargins(margin_3.intValue(),0,0,0);
        line2Layout.setLayoutParams(line2Params);

        RelativeLayout.LayoutParams line3Params = (RelativeLayout.LayoutParams) line3Layout.getLayoutParams();
        Double margin_4 = (GlobalApp.getScreenWidth()-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),39)*1.0) * 0.5071-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),16);
        Log.i(TAG,"margin_3:"+margin_4);
        line3Params.setMargins(margin_4.intValue(),0,0,0);
        line3Layout.setLayoutParams(line3Params);

        RelativeLayout.LayoutParams line4Params = (RelativeLayout.LayoutParams) line4Layout.getLayoutParams();
        Double margin_5 = (GlobalApp.getScreenWidth()-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),39)*1.0) * 0.7598-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),16);
        Log.i(TAG,"margin_4:"+margin_5);
        line4Params.setMargins(margin_5.intValue(),0,0,0);
        line4Layout.setLayoutParams(line4Params);

        RelativeLayout.LayoutParams line5Params = (RelativeLayout.LayoutParams) line5Layout.getLayoutParams();
        Double margin_n = (GlobalApp.getScreenWidth()-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),39)*1.0) * 0.88968-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),16);
        Log.i(TAG,"margin_5:"+margin_n);
        line5Params.setMargins(margin_n.intValue(),0,0,0);
        line5Layout.setLayoutParams(line5Params);

        alphaAnim = AnimationUtils.loadAnimation(GlobalApp.getInstance().getContext(),R.anim.alpha_in);

        // From and to X are equal, so the guide moves only vertically. It rises from 0 to −(screen
        // height − dip2px(44)); for a 1920 px screen with 132 for the subtraction, that is −1788
        // px over two seconds.
        final Animation hideGuideAnim = new TranslateAnimation(guideLayout.getLeft(), guideLayout.getLeft(),
                0, -(GlobalApp.getScreenHeight()-DensityUtils.dip2px(GlobalApp.getInstance().getContext(),44)));	// 设置动画
        hideGuideAnim.setDuration(2000);	//设置动画持续时间
        hideGuideAnim.setInterpolator(new OvershootInterpolator(0.6f));
        // 设置动画的监听事件
        hideGuideAnim.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                // The translation is not kept after the animation ends, so without GONE the guide
                // would jump back into view.
                guideLayout.setVisibility(View.GONE);
                // The popup opens only after the guide is gone, shifted left by dip2px(27) and up
                // by dip2px(4) from the header image.
                popupWindow.showAsDropDown(contentHeadImgVi, -DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 27), -DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 4));
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        // Detects an upward swipe on the guide layer and starts hideGuideAnim once.
        guideLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = event.getX();
                        mPosY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurrentPosX = event.getX();
                        mCurrentPosY = event.getY();
                        // Any upward move counts, provided horizontal drift stays under 10 px.
                        // Down at (200,800) and move to (205,790) starts it. A move to (215,790)
                        // is ignored because the drift is 15.
                        if (mCurrentPosY - mPosY < 0 && (Math.abs(mCurrentPosX - mPosX) < 10) && !isAnimDo) {
                            Log.e("", "向上");
                            isAnimDo = true;
                            guideLayout.startAnimation(hideGuideAnim);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returning true on ACTION_DOWN keeps later MOVE events coming to this listener.
                // It also stops touches from reaching the views under the guide.
                return true;
            }
        });

        // The animations are built from last to first because each listener starts the next one by
        // name. A local variable must be declared before an anonymous class can use it.
        Animation l5Anim = new TranslateAnimation(line5Layout.getLeft(),
                line5Layout.getLeft(),
                DensityUtils.dip2px(GlobalApp.getInstance().getContext(),247),
                0);	// 设置动画
        l5Anim.setDuration(500);	//设置动画持续时间
        l5Anim.setInterpolator(new OvershootInterpolator(0.6f));
        // 设置动画的监听事件
        l5Anim.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                // Last step of the chain: it starts no further line and only reveals slot 5.
                line5Layout.clearAnimation();
                baby4Layout.clearAnimation();
                baby5Layout.startAnimation(alphaAnim);
                // Each step decodes its own drawable and rounds its corners with a radius argument
                // of 2. The result replaces bitmap, and the avatar image uses it as its
                // background.
                bitmap = ImageProcessing.getRoundedCornerBitmap(ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.baby_first_show_a5), 2);
                avatar5ImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                avatar5Layout.setVisibility(View.VISIBLE);
                name5Txt.setVisibility(View.VISIBLE);
                age5Txt.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
                // Each line is made visible at the moment its motion starts, so it first appears
                // at the bottom of the rise.
                line5Layout.setVisibility(View.VISIBLE);
            }
        });

        Animation l4Anim = new TranslateAnimation(line4Layout.getLeft(),
                line4Layout.getLeft(),
                DensityUtils.dip2px(GlobalApp.getInstance().getContext(),182),
                0);	// 设置动画
        l4Anim.setDuration(500);	//设置动画持续时间
        l4Anim.setInterpolator(new OvershootInterpolator(0.6f));
        // 设置动画的监听事件
        l4Anim.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                // The finished line's animation is cleared before the next line starts. The baby
                // layout that held alphaAnim is cleared before the shared fade moves on to the
                // next layout.
                line4Layout.clearAnimation();
                line5Layout.startAnimation(l5Anim);
                baby3Layout.clearAnimation();
                baby4Layout.startAnimation(alphaAnim);
                bitmap = ImageProcessing.getRoundedCornerBitmap(ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.baby_first_show_a4), 2);
                avatar4ImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                avatar4Layout.setVisibility(View.VISIBLE);
                name4Txt.setVisibility(View.VISIBLE);
                age4Txt.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
                line4Layout.setVisibility(View.VISIBLE);
            }
        });

        Animation l3Anim = new TranslateAnimation(line3Layout.getLeft(),
                line3Layout.getLeft(),
                DensityUtils.dip2px(GlobalApp.getInstance().getContext(),230),
                0);	// 设置动画
        l3Anim.setDuration(500);	//设置动画持续时间
        l3Anim.setInterpolator(new OvershootInterpolator(0.6f));
        // 设置动画的监听事件
        l3Anim.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                line3Layout.clearAnimation();
                line4Layout.startAnimation(l4Anim);
                baby2Layout.clearAnimation();
                baby3Layout.startAnimation(alphaAnim);
                bitmap = ImageProcessing.getRoundedCornerBitmap(ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(),R.drawable.baby_first_show_a3),2);
                avatar3ImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                avatar3Layout.setVisibility(View.VISIBLE);
                name3Txt.setVisibility(View.VISIBLE);
                age3Txt.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
                line3Layout.setVisibility(View.VISIBLE);
            }
        });

        Animation l2Anim = new TranslateAnimation(line2Layout.getLeft(),
                line2Layout.getLeft(),
                DensityUtils.dip2px(GlobalApp.getInstance().getContext(),145),
                0);	// 设置动画
        l2Anim.setDuration(500);	//设置动画持续时间
        l2Anim.setInterpolator(new OvershootInterpolator(0.6f));
        // 设置动画的监听事件
        l2Anim.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                line2Layout.clearAnimation();
                line3Layout.startAnimation(l3Anim);
                baby1Layout.clearAnimation();
                baby2Layout.startAnimation(alphaAnim);
                bitmap = ImageProcessing.getRoundedCornerBitmap(ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(),R.drawable.baby_first_show_a2),2);
                avatar2ImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                avatar2Layout.setVisibility(View.VISIBLE);
                name2Txt.setVisibility(View.VISIBLE);
                age2Txt.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
                line2Layout.setVisibility(View.VISIBLE);
            }
        });

        // The first step runs 1000 ms and rises from dip2px(235) below. Later steps run 500 ms
        // each, with their own start offsets.
        Animation l1Anim = new TranslateAnimation(line1Layout.getLeft(),
                line1Layout.getLeft(),
                DensityUtils.dip2px(GlobalApp.getInstance().getContext(),235),
                0);	// 设置动画
        l1Anim.setDuration(1000);	//设置动画持续时间
        l1Anim.setInterpolator(new OvershootInterpolator(0.6f));
        // 设置动画的监听事件
        l1Anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                line1Layout.clearAnimation();
                line2Layout.startAnimation(l2Anim);
                // No clearAnimation before this first use, because alphaAnim is not yet attached
                // to any baby layout.
                baby1Layout.startAnimation(alphaAnim);
                bitmap = ImageProcessing.getRoundedCornerBitmap(ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.baby_first_show_a1), 2);
                avatar1ImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                avatar1Layout.setVisibility(View.VISIBLE);
                name1Txt.setVisibility(View.VISIBLE);
                age1Txt.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {
                line1Layout.setVisibility(View.VISIBLE);
            }
        });
        line1Layout.startAnimation(l1Anim);

        //头部按钮
        contentHeadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an analytics event, then opens BabyRecordAty with an empty bundle and a
                // slide-in transition.
                MobclickAgent.onEvent(GlobalApp.getInstance().getContext(), "big_belly_take");
                Intent intent = new Intent(BabyFirstShowAty.this, BabyRecordAty.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        Runnable scrollViLit = new Runnable() {
            @Override
            public void run() {
                // Returns the scroll view to the top half a second after setup. onDestroy removes
                // this runnable if the activity ends first.
                scrollVi.scrollTo(0, 0);
            }
        };
        handler.postDelayed(scrollViLit, 500);

        popupWindow = new NotifyUpPopupWindow(this);


    }

    /**
     * Runs on the UI thread via GET_OK. It requires firstShowData to be set, and its num to be a
     * decimal integer string, or parseInt throws NumberFormatException.
     */
    private void dealData() {
        adapter = new BabyFirstShowAdapter(firstShowData.lists);
        firstShowListVi.setAdapter(adapter);
        joinNumTxt.setVisibility(View.VISIBLE);
        joinTxt.setVisibility(View.VISIBLE);
        // Passes a start of 0, a target of num and a duration of 1000 to the app's counting helper
        // for joinNumTxt.
        com.ci123.babycoming.util.AnimationUtils.autoIncrement(joinNumTxt,0 , Integer.parseInt(firstShowData.num),1000);
        // The second line names the family after the current count. With num "57", the counter
        // ends at 57 and the text names the 58th.
        joinTxt.setText("个家庭已带着宝贝加入宝宝来了\n第"+(Integer.parseInt(firstShowData.num)+1)+"个家庭虚位以待");
    }

    /**
     * Builds {"head":{"token":…,"debug":…},"data":{}} and sends its text as the single form field
     * "data".
     */
    private void getFirstShowInfo() {
        JSONObject bodyHead = new JSONObject();
        JSONObject bodyParam = new JSONObject();
        JSONObject head = new JSONObject();
        try {
            // put on a JSONObject throws the checked JSONException, hence the catch. A failure
            // only prints a stack trace and sends the request with whatever was added.
            bodyHead.put("token", MConstant.DEFAULT_TOKEN);
            bodyHead.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            head.put("head", bodyHead);
            head.put("data", bodyParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String param = head.toString();
        Map<String, String> papams = new HashMap<String, String>();
        papams.put("data", param);
        GsonRequest<FirstShowRet> gsonRequest = new GsonRequest<FirstShowRet>(
                Request.Method.POST, MAPI.APIS.get("RECORD_FIRST_SHOW"), FirstShowRet.class,GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()), getFirstShowResponseListener(),
                errorListener(), papams
        );
        // executeRequest comes from the base activity and queues the request. The reply arrives
        // later in getFirstShowResponseListener.
        executeRequest(gsonRequest);
    }

    /**
     * Copies the reply's data into firstShowData on a worker thread. Control then returns to the
     * UI thread, where ret decides between GET_OK and ERROR.
     */
    private Response.Listener<FirstShowRet> getFirstShowResponseListener() {
        return new Response.Listener<FirstShowRet>() {
            @Override
            public void onResponse(final FirstShowRet response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        // A null response leaves firstShowData unchanged, so the earlier value, or
                        // null, stays in place.
                        if (response != null) {
                            firstShowData = response.data;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        Message m = Message.obtain();
                        // ret equal to "1" selects GET_OK. Any other value, including null, sends
                        // ERROR with err_msg as the toast text.
                        if ("1".equals(response.ret)) {
                            m.what = GET_OK;
                            handler.sendMessage(m);
                        } else {
                            m.what = ERROR;
                            m.obj = response.err_msg;
                            handler.sendMessage(m);
                        }
                        super.onPostExecute(o);
                    }
                });
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable and message on handler. This includes the
        // delayed scroll and any queued GET_OK, so none of them touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        if (popupWindow != null && popupWindow.isShowing()) {
            // The popup is dismissed while the activity's window still exists, so it is not left
            // attached to a destroyed window.
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onResume are paired so the analytics library can measure the time spent on
        // this page.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
