/*
 * Runs the screen for one show event: a list header with the event details and the user's own
 * rank, a waterfall list of entries, and a footer that opens either the record screen or a share
 * popup. onCreate injects the views, initView wires the listeners and the header, and
 * initSingleShow posts a page-1 request. Its reply stores infos, share, detail, page, more and my,
 * then posts INIT_SINGLE_SHOW so that dealInitSingleShow builds the adapter and header from them.
 * onLoadMore requests the stored next page, and LOADMORE_SINGLE_SHOW appends it. The flags
 * canLoad, isRefresh and isLoadingMore block repeat tab switches, swipe refreshes and load-mores
 * while the matching request runs.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.model.BabyDeleteRet;
import com.ci123.babycoming.model.ShowDetail;
import com.ci123.babycoming.model.ShowShare;
import com.ci123.babycoming.model.SingleShowInfo;
import com.ci123.babycoming.model.SingleShowMy;
import com.ci123.babycoming.model.SingleShowRet;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.ui.adapter.SingleShowAdapter;
import com.ci123.babycoming.util.DensityUtils;
import com.ci123.babycoming.util.FastBlurUtils;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.ci123.babycoming.util.tool.image.viewer.GalleryViewerAty;
import com.ci123.babycoming.util.tool.waterfall.PLA_AdapterView;
import com.ci123.babycoming.util.tool.waterfall.XListView;
import com.ci123.babycoming.widget.custom.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the XListView listener too, but only onLoadMore does work: pull-refresh on the list is
 * turned off in initView, and refresh comes from bodyLayout instead.
 */
public class SingleShowAty extends BaseSwipeBackActivity implements XListView.IXListViewListener {

    private final String TAG = "single_show";
    @InjectView(R.id.backBtn)
    Button backBtn;                                             //返回
    @InjectView(R.id.headTitleTxt)
    TextView headTitleTxt;
    @InjectView(R.id.bodyLayout)
    SwipeRefreshLayout bodyLayout;                              //下拉刷新
    @InjectView(R.id.singleShowView)
    XListView singleShowView;                                   //主界面
    /**
     * Rows for the adapter: replaced whole by each page-1 reply, and extended in place by
     * LOADMORE_SINGLE_SHOW before notifyDataSetChanged.
     */
    private ArrayList<SingleShowInfo> infos;                     //大家都在玩
    private SingleShowMy my;                                   //我的排名
    private ShowShare share;                                   //分享内容
    private ShowDetail detail;                                 //活动详情

    /**
     * Active sort tab; order holds the matching value sent as ord, 1 while this is true and 0 for
     * the hot tab.
     */
    private boolean isNew = true;                               //是否是按照最新排序
    /**
     * Cleared when a sort tab is switched. dealInitSingleShow or a failed page-1 request sets it
     * back to true, so the other tab stays locked until that request has finished.
     */
    private boolean canLoad = true;                             //转换状态时是否能点击另外一个

    private TextView timeTxt, newTxt, hotTxt, rateTxt, headZanNumTxt, ruleTxt, nicknameTxt,
                joinTxt, flowerNumTxt, giftTxt;
    private ImageView headImgVi, openImgVi, topImgVi, flowerImgVi;
    private SingleShowAdapter adapter = null;

    /**
     * Read from the "showId" extra in initView; "1" stays only when reading the extras throws.
     */
    private String showId = "1";                                  //活动ID，默认1
	/**
	 * Holds next_page from the last reply; page-1 requests send "1" regardless, and only
	 * loadMoreSingleShow sends this value.
	 */
	private String page = "1";                                  //下一页页码
    private String shareContent = "";                           //分享内容
    /**
     * Set by the swipe refresh and cleared in dealInitSingleShow or when the page-1 request
     * fails, so a second swipe while one request is running sends nothing.
     */
    private boolean isRefresh = false;                          //是否是下拉刷新
    /**
     * Guards onLoadMore. The LOADMORE_SINGLE_SHOW message or a failed load-more request clears it.
     */
    private boolean isLoadingMore = false;
    private boolean isPopupShow = false;

    /**
     * Posted by the reply listeners once the fields are set; ERROR carries err_msg as obj for a
     * toast.
     */
    private final int INIT_SINGLE_SHOW = 101;                          //数据获取完成
    private final int LOADMORE_SINGLE_SHOW = 102;                      //加载更多
    private final int ERROR = 103;

    /**
     * Further handler codes; DO_SHOW doubles as the request code given to startActivityForResult
     * and matched in onActivityResult.
     */
    private final int DISMISS = 2000;                           //popwindow消失
    private final int ZAN = 1323;                               //赞了
    private final int BIG_PIC = 1324;                          //显示大图
    private final int ZAN_OVERFLOW = 1445;                      //赞到尽头了
    private final int DO_SHOW = 1234;                           //去晒宝贝
    private final int DO_SHARE = 1237;                          //去分享
    private final int SCROLL_TOP = 1238;                        //滑动到最上面

    private int order = 1;                                      //排序

    @InjectView(R.id.footLayout)
    RelativeLayout footLayout;
    private RelativeLayout bgBottomLayout, openedLayout, openLayout, switchLayout;
    @InjectView(R.id.footShowImgVi)                       //晒图标识
    ImageView footShowImgVi;
    @InjectView(R.id.footVoteImgVi)                       //投票标识
    ImageView footVoteImgVi;
    /**
     * Footer icon, decoded from a drawable each time dealInitSingleShow runs; bmp holds the
     * bodyLayout snapshot that blur reads.
     */
    private Bitmap bitmap;
    private Bitmap bmp;
    /**
     * One social-share service for the activity; setShareContent adds the target handlers and
     * media to it on every handled page-1 reply.
     */
    private UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Built in setShareContent, so it exists only after the first handled page-1 reply; the vote
     * footer that opens it is wired later in that same dealInitSingleShow call.
     */
    private SharePopupWindow sharePopupWindow;

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singleshow);
        // Must run before initView, which sets listeners on the injected views and would hit null
        // fields otherwise.
        ButterKnife.inject(this);
        initView();
        // Sends the first page-1 request; the header, adapter and footer are filled only when its
        // reply is handled.
        initSingleShow();

        //左滑返回
        mSwipeBackLayout = getSwipeBackLayout();
        // Swipe-back starts only from the left edge.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the analytics session, paired with MobclickAgent.onResume below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /*
        处理回调事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with the DO_SHOW request code acts: it sets MConstant.BABY_HOME_REFRESH
        // to true and reloads page 1 with the current order, without touching canLoad or
        // isRefresh.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case DO_SHOW:
                    MConstant.BABY_HOME_REFRESH = true;
                    dealShowCallBack();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void dealShowCallBack() {
        initSingleShow();
    }

    /*
        初始化View
     */
    private void initView() {
        //处理bundle
        try {
            // getExtras() is null when the intent carries no extras, so this throws and the catch
            // puts back "1".
            showId = getIntent().getExtras().getString("showId");
        } catch (Exception e) {
            showId = "1";
            e.printStackTrace();
        }

        //返回
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //下拉刷新
        bodyLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner keeps showing until dealInitSingleShow or a failure path calls
                // setRefreshing(false).
                if(!isRefresh){
                    isRefresh = true;
                    initSingleShow();
                }
            }
        });

        //填充主体XListview，添加头部
        headView = LayoutInflater.from(GlobalApp.getInstance().getContext()).inflate(R.layout.widget_single_show_head, null);
        // headView was inflated with no parent, so the header root's XML layout params are not
        // applied; every header view below is found in headView, not in the activity layout.
        openedLayout = (RelativeLayout) headView.findViewById(R.id.openedLayout);
        openImgVi = (ImageView) headView.findViewById(R.id.openImgVi);
        openLayout = (RelativeLayout) headView.findViewById(R.id.openLayout);
        switchLayout = (RelativeLayout) headView.findViewById(R.id.switchLayout);
        ruleTxt = (TextView) headView.findViewById(R.id.ruleTxt);
        timeTxt = (TextView) headView.findViewById(R.id.timeTxt);
        giftTxt = (TextView) headView.findViewById(R.id.giftTxt);
        newTxt = (TextView) headView.findViewById(R.id.newTxt);
        hotTxt = (TextView) headView.findViewById(R.id.hotTxt);
        headImgVi = (ImageView) headView.findViewById(R.id.headImgVi);
        nicknameTxt = (TextView) headView.findViewById(R.id.nicknameTxt);
        rateTxt = (TextView) headView.findViewById(R.id.rateTxt);
        headZanNumTxt = (TextView) headView.findViewById(R.id.headZanNumTxt);
        joinTxt = (TextView) headView.findViewById(R.id.joinTxt);
        flowerNumTxt = (TextView) headView.findViewById(R.id.flowerNumTxt);
        topImgVi = (ImageView) headView.findViewById(R.id.topImgVi);
        flowerImgVi = (ImageView) headView.findViewById(R.id.flowerImgVi);
        bgBottomLayout = (RelativeLayout) headView.findViewById(R.id.bgBottomLayout);
        // Added once here; each reload sets a new adapter under the same header.
        singleShowView.addHeaderView(headView);

        singleShowView.setSelector(new ColorDrawable(0x00000000));         //消除默认点击背景颜色
        singleShowView.setXListViewListener(this);
        singleShowView.setVerticalScrollBarEnabled(false);
        // List pull-refresh stays off because bodyLayout handles refresh; pull-load starts on,
        // then follows the server's more flag.
        singleShowView.setPullRefreshEnable(false);
        singleShowView.setPullLoadEnable(true);
        singleShowView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
            }
        });

		//最新和最热
        newTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already active does nothing. Switching sets order 1,
                // locks both tabs through canLoad, restyles them and reloads page 1; while locked,
                // a tap only shows a toast.
                if(!isNew){
		            if(canLoad){
			            canLoad = false;
			            switchLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.single_show_head_switch_new));
			            newTxt.setTextColor(getResources().getColor(R.color.white));
			            hotTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
			            isNew = true;
			            order = 1;
			            initSingleShow();
		            } else {
			            ToastUtils.showShort("数据仍在加载");
		            }
                }
            }
        });
        // Same as the newest tab, but for the hot sort, which sends order 0.
        hotTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isNew){
	                if(canLoad){
		                canLoad = false;
		                switchLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.single_show_head_switch_hot));
		                hotTxt.setTextColor(getResources().getColor(R.color.white));
		                newTxt.setTextColor(getResources().getColor(R.color.nv_head_bg));
		                isNew = false;
		                order = 0;
		                initSingleShow();
	                } else {
		                ToastUtils.showShort("数据仍在加载");
	                }
                }
            }
        });
    }

    /*
        初始化成功后的处理
     */
    private void dealInitSingleShow() {
	    // Runs from INIT_SINGLE_SHOW after initResponseListener has replaced infos, share, detail,
	    // page, more and my, and it reads all of them. show_state and zan_left must parse as
	    // integers, or Integer.parseInt throws.
	    canLoad = true;
        //处理header和适配器
        headTitleTxt.setText(detail.title);
        // A more value of "1" means another page exists; any other value, null included, turns
        // pull-load off.
        if("1".equals(more)){
            singleShowView.setPullLoadEnable(true);
        } else {
            singleShowView.setPullLoadEnable(false);
        }
		// A negative show_state gives the adapter false as its last argument, and further down
		// hides the sort switch and footer; e.g. "-1" takes that path, while "0" gives true and
		// shows the footer.
		if(Integer.parseInt(detail.show_state) < 0){					//false表示已经结束
			adapter = new SingleShowAdapter(infos, handler, Integer.parseInt(detail.zan_left), false);
		} else {
			adapter = new SingleShowAdapter(infos, handler, Integer.parseInt(detail.zan_left), true);
		}
        // A new adapter on every page-1 reply drops the rows of the previous sort or refresh
        // instead of merging them.
        singleShowView.setAdapter(adapter);
        bodyLayout.setRefreshing(false);
        isRefresh = false;

        ruleTxt.setText(detail.desc.trim());
        timeTxt.setText(detail.start + "至" + detail.end);
        giftTxt.setText(detail.prize.trim());
	    if(Integer.parseInt(detail.show_state) < 0){
		    switchLayout.setVisibility(View.GONE);
		    footLayout.setVisibility(View.GONE);
	    } else {
		    footLayout.setVisibility(View.VISIBLE);
	    }

	    openLayout.setOnClickListener(openListener);

        joinTxt.setText("共有" + detail.join_num + "位用户参与");

	    //计算height
	    int width = GlobalApp.getScreenWidth();
	    // The head image is sized to the screen width, with 0.5833 of it as height; a 720 px
	    // screen gives 720 × 0.5833 = 419.98, cast down to 419 px.
	    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headImgVi.getLayoutParams();
	    params.width = width;
	    params.height = (int)(width * 0.5833);
	    headImgVi.setLayoutParams(params);

        //我的信息
        if(!"".equals(my.nickname)){
	        // This branch runs when my.nickname is not "", null included, since null never equals
	        // "". The else branch, for an empty nickname, shows the show's own picture and hides
	        // the rank badge, flower count and bottom layout.
	        Log.i(TAG, my.pic);
	        FinalBitmapManager.LoadImage(headImgVi, my.pic);
            nicknameTxt.setText(my.nickname);
            rateTxt.setText("第" + my.rank + "名");
            headZanNumTxt.setText(my.zan_num);
            flowerNumTxt.setText(my.send_zan);
            // The top badge shows only for rank "1"; any other rank hides it, so a reload after
            // leaving first place clears it.
            if("1".equals(my.rank)){
                topImgVi.setVisibility(View.VISIBLE);
            } else {
                topImgVi.setVisibility(View.GONE);
            }
	        flowerImgVi.setVisibility(View.VISIBLE);
	        flowerNumTxt.setVisibility(View.VISIBLE);
            bgBottomLayout.setVisibility(View.VISIBLE);
        } else {
	        FinalBitmapManager.LoadImage(headImgVi, detail.pic);
	        flowerImgVi.setVisibility(View.GONE);
	        flowerNumTxt.setVisibility(View.GONE);
	        topImgVi.setVisibility(View.GONE);
	        bgBottomLayout.setVisibility(View.GONE);
        }

        //分享内容
        setShareContent();

        // A join value of "1" means the user already joined. The footer then shows the vote icon,
        // whose tap blurs a snapshot for the popup background and opens the share popup; otherwise
        // the show icon opens BabyRecordAty.
        if("1".equals(detail.join)){            //已参与活动
			if(Integer.parseInt(detail.show_state) < 0){					//false表示已经结束
				footLayout.setVisibility(View.GONE);
			} else {
				footLayout.setVisibility(View.VISIBLE);
			}
            footVoteImgVi.setVisibility(View.VISIBLE);
            footShowImgVi.setVisibility(View.GONE);
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.single_show_try_vote);
            footVoteImgVi.setBackgroundDrawable(new BitmapDrawable(bitmap));
            footVoteImgVi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The bodyLayout cache is the snapshot blur draws from, and it is
                        // destroyed once blur has copied it. If any step throws, the blur is
                        // skipped, but finally still posts DO_SHARE, so the popup opens either
                        // way.
                        bodyLayout.buildDrawingCache();
                        bmp = bodyLayout.getDrawingCache();

                        blur(bmp);
                        bodyLayout.destroyDrawingCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        handler.sendEmptyMessage(DO_SHARE);
                    }
                }
            });
        } else {
            footShowImgVi.setVisibility(View.VISIBLE);
            footVoteImgVi.setVisibility(View.GONE);
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.single_show_try_show);
            footShowImgVi.setBackgroundDrawable(new BitmapDrawable(bitmap));
            footShowImgVi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Started for result with DO_SHOW, so a RESULT_OK return reloads page 1 in
                    // onActivityResult; showId is passed on under the same extra name this screen
                    // reads.
                    Intent intent = new Intent(SingleShowAty.this, BabyRecordAty.class);
                    intent.putExtra("showId", showId);
                    startActivityForResult(intent, DO_SHOW);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }

    }

    private View headView;
	/**
	 * openListener and closeListener put each other on openLayout, turning it into a toggle for
	 * openedLayout and the arrow icon; dealInitSingleShow sets openListener again on each reload.
	 */
	private View.OnClickListener openListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			openedLayout.setVisibility(View.VISIBLE);
			openLayout.setOnClickListener(closeListener);
			openImgVi.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_single_show_arrow));
		}
	};
	private View.OnClickListener closeListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Collapsing also posts SCROLL_TOP with a 100 ms delay, which the handler turns into a
			// smooth scroll to list position 0.
			openImgVi.setBackgroundDrawable(getResources().getDrawable(R.drawable.single_show_head_arrow));
			openedLayout.setVisibility(View.GONE);
			//回顶部滑动
			handler.sendEmptyMessageDelayed(SCROLL_TOP, 100);
			openLayout.setOnClickListener(openListener);
		}
	};


    /*
        查看大图
     */
    private void showBigPic(int position){
        // position must index infos; e.g. 2 collects every pic url of the third entry and opens
        // the gallery at its first picture.
        ArrayList<String> urls = new ArrayList<>();
        for(int i = 0; i < infos.get(position).pics.size(); i++){
            urls.add(infos.get(position).pics.get(i).url);
        }
        Intent intent = new Intent(SingleShowAty.this, GalleryViewerAty.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("urls", urls);
        bundle.putInt("pos", 0);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }

    /**
     * Builds the popup background from a band of the bodyLayout snapshot. The overlay is width/20
     * by (150 dp in px)/20, and the canvas shifts up by (screenHeight − 270 dp in px)/20 before
     * scaling by 1/20. On a 720 × 1280 screen where 150 dp is 300 px and 270 dp is 540 px, the
     * overlay is 36 × 15 and the shift is −37, so it holds snapshot rows 740 to 1040. Blurring at
     * that size touches 1/400 of the pixels.
     */
    private void blur(Bitmap bkg) {
        long startMs = System.currentTimeMillis();

        float scaleFactor = 20;
        float radius = 10;

        int height = DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 150);
        int width = GlobalApp.getScreenWidth();

        Bitmap overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(0, -(GlobalApp.getScreenHeight()- DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 270)) / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering while drawing the 20× downscale gives a smoother small overlay before
        // the blur.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        overlay = FastBlurUtils.doBlur(overlay, (int) radius, true);
        sharePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));

        System.out.println(System.currentTimeMillis() - startMs + "ms");
    }

    /*
        处理分享事件
     */
    private void doShare(){
        // Shows the popup from setShareContent at the bottom of bodyLayout; its background is the
        // blurred band only if blur got as far as setting it.
        sharePopupWindow.showAtLocation(bodyLayout, Gravity.BOTTOM, 0, 0);
    }

    /*
        设置分享内容
     */
    private void setShareContent(){
        // Registers a handler for every share target, then one media object per target built from
        // share, all with the same text, title and url; only the first two media carry share.pic
        // as their image.
        String contentUrl = share.url;
        shareContent = share.content;
        String shareTitle = share.title;

        UMWXHandler wxHandle = new UMWXHandler(this, MConstant.WX_APP_ID);
        wxHandle.addToSocialSDK();
        // A second handler with the same app id and setToCircle(true) is registered next to the
        // first, so both targets are available.
        UMWXHandler wxCircleHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
        qZoneSsoHandler.addToSocialSDK();
        // This target goes on the service config through setSsoHandler rather than through
        // addToSocialSDK.
        shareService.getConfig().setSsoHandler(new SinaSsoHandler());
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
        qqSsoHandler.addToSocialSDK();

        // 微信好友分享内容
        WeiXinShareContent weixinContent = new WeiXinShareContent(new UMImage(this, share.pic));
        weixinContent.setTargetUrl(contentUrl);
        weixinContent.setTitle(shareTitle);
        weixinContent.setShareContent(shareContent);
        shareService.setShareMedia(weixinContent);
        // 微信朋友圈内容
        CircleShareContent circleMedia = new CircleShareContent(new UMImage(this, share.pic));
        circleMedia.setShareContent(shareContent);
        circleMedia.setTitle(shareTitle);
        circleMedia.setTargetUrl(contentUrl);
        shareService.setShareMedia(circleMedia);
        // qq空间内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(shareContent);
        qzone.setTitle(shareTitle);
        qzone.setTargetUrl(contentUrl);
        shareService.setShareMedia(qzone);
        // qq内容
        QQShareContent qq = new QQShareContent();
        qq.setShareContent(shareContent);
        qq.setTitle(shareTitle);
        qq.setTargetUrl(contentUrl);
        shareService.setShareMedia(qq);
        // 微博内容
        SinaShareContent sina = new SinaShareContent();
        sina.setShareContent(shareContent);
        sina.setTitle(shareTitle);
        sina.setTargetUrl(contentUrl);
        shareService.setShareMedia(sina);

        shareService.setShareContent(shareContent);
        // The popup's SMS body is the text it is built with, so it is built here from the reply.
        sharePopupWindow = new SharePopupWindow(this, shareService, shareContent, "{\"actid\":\"7\"}", 0);
    }

    /*
        做赞
     */
    private void doZan(int position, String type){
        //补web请求
        JSONObject param = new JSONObject();
        // Sends a zan action for infos[position]: type "1" sends zan "1", and any other type, null
        // included, sends "2". The form field "data" carries
        // {"head":{token,debug},"data":{zan,feedid}}, the envelope every request here uses.
        // Replies go to zanResponseListener and failures to errorListener().
        JSONObject head_param = new JSONObject();
        JSONObject data_param = new JSONObject();
        try {                   // 组装头部
            head_param.put("token", MConstant.DEFAULT_TOKEN);
            head_param.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {                  // 组装信封
            data_param.put("zan", "1".equals(type) ? "1" : "2");
            // An out-of-range position throws here and is caught, so the request still goes out,
            // only without feedid.
            data_param.put("feedid", infos.get(position).feedid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {              // 最终整体Post的Data
            param.put("head", head_param);
            param.put("data", data_param);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String params = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", params);
        System.out.println("Post Data:" + params);

        executeRequest(new GsonRequest<BabyDeleteRet>(
                Request.Method.POST,
                MAPI.APIS.get("SHOW_ZAN"),
                BabyDeleteRet.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                zanResponseListener(),
                errorListener(),
                dataMap
        ));
    }

    /*
        赞回调
     */
    private Response.Listener<BabyDeleteRet> zanResponseListener() {
        // A null response is ignored. The background step only prints the reply, and onPostExecute
        // on the main thread posts ERROR with err_msg when ret or data.suc is anything but "1".
        return new Response.Listener<BabyDeleteRet>() {
            @Override
            public void onResponse(final BabyDeleteRet response) {
                TaskUtils.executeAsyncTask(
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... objects) {
                                if (response != null) {
                                    System.out.println(response.toJson());
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                if (response != null) {
                                    if("1".equals(response.ret) && "1".equals(response.data.suc)){
                                        //赞成功，但是没有任何操作啊~~~
                                    } else {
                                        Message message = Message.obtain();
                                        message.what = ERROR;
                                        message.obj = response.err_msg;
                                        handler.sendMessage(message);
                                    }
                                }
                            }
                        });
            }
        };

    }


    /*
        发送网络请求，加载数据
     */
    private void initSingleShow() {
        //补web请求
        JSONObject param = new JSONObject();
        // Always asks for page "1" with the current showId and order, so first load, swipe
        // refresh, tab switch and the return from the record screen all share it; replies go to
        // initResponseListener and failures to initErrorListener.
        JSONObject head_param = new JSONObject();
        JSONObject data_param = new JSONObject();
        try {                   // 组装头部
            head_param.put("token", MConstant.DEFAULT_TOKEN);
            head_param.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {                  // 组装信封
            data_param.put("page", "1");
            data_param.put("show_id", showId);
            // ord goes in as an int, so the JSON holds a number here, while page and show_id are
            // strings.
            data_param.put("ord", order);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {              // 最终整体Post的Data
            param.put("head", head_param);
            param.put("data", data_param);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String params = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", params);
        System.out.println("Post Data:" + params);

        executeRequest(new GsonRequest<SingleShowRet>(
                Request.Method.POST,
                MAPI.APIS.get("SHOW_SINGLE"),
                SingleShowRet.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                initResponseListener(),
                initErrorListener(),
                dataMap
        ));
    }

    /*
        加载更多数据
     */
    private void loadMoreSingleShow() {
        //补web请求
        JSONObject param = new JSONObject();
        // Same envelope as initSingleShow, but with the stored page; e.g. after a reply with
        // next_page "3", it asks for page 3 in the current order.
        JSONObject head_param = new JSONObject();
        JSONObject data_param = new JSONObject();
        try {                   // 组装头部
            head_param.put("token", MConstant.DEFAULT_TOKEN);
            head_param.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {                  // 组装信封
            data_param.put("page", page);
            data_param.put("show_id", showId);
            data_param.put("ord", order);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {              // 最终整体Post的Data
            param.put("head", head_param);
            param.put("data", data_param);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String params = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", params);
        System.out.println("Post Data:" + params);

        executeRequest(new GsonRequest<SingleShowRet>(
                Request.Method.POST,
                MAPI.APIS.get("SHOW_SINGLE"),
                SingleShowRet.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                loadMoreResponseListener(),
                loadMoreErrorListener(),
                dataMap
        ));
    }

    /*
        刷新回调
     */
    private Response.Listener<SingleShowRet> initResponseListener() {
        return new Response.Listener<SingleShowRet>() {
            @Override
            public void onResponse(final SingleShowRet response) {
                // The background step is empty, so all handling runs in onPostExecute on the main
                // thread, where views may be touched.
                TaskUtils.executeAsyncTask(
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... objects) {
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                if (response != null) {
                                    // The fields are replaced here on the main thread, then
                                    // INIT_SINGLE_SHOW is posted so the views read the new values.
                                    // Any ret other than "1" shows err_msg and leaves the fields
                                    // as they were.
                                    if("1".equals(response.ret)){
                                        infos = response.data.shows;
                                        share = response.data.share;
                                        detail = response.data.show_detail;
                                        page = response.data.next_page;
                                        more = response.data.more;
                                        my = response.data.my;
                                        handler.sendEmptyMessage(INIT_SINGLE_SHOW);
                                    } else {
                                        // The page-1 flags and spinner are reset here directly,
                                        // since no INIT_SINGLE_SHOW follows to do it.
                                        canLoad = true;
                                        isRefresh = false;
                                        bodyLayout.setRefreshing(false);
                                        Message message = Message.obtain();
                                        message.what = ERROR;
                                        message.obj = response.err_msg;
                                        handler.sendMessage(message);
                                    }
                                }
                            }
                        });
            }
        };

    }

    /**
     * Wraps errorListener(): it reopens the tabs and swipe refresh and stops the spinner before
     * the wrapped listener reports the error.
     */
    private Response.ErrorListener initErrorListener() {
        final Response.ErrorListener base = errorListener();
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canLoad = true;
                isRefresh = false;
                bodyLayout.setRefreshing(false);
                base.onErrorResponse(error);
            }
        };
    }

    /**
     * Same wrapping for load-more: it clears the guard and stops the list footer so the next pull
     * can retry.
     */
    private Response.ErrorListener loadMoreErrorListener() {
        final Response.ErrorListener base = errorListener();
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoadingMore = false;
                singleShowView.stopLoadMore();
                base.onErrorResponse(error);
            }
        };
    }

	/**
	 * Has-more flag from the latest page-1 or load-more reply; "1" keeps pull-load enabled.
	 */
	private String more;
    /*
        加载更多回调
     */
    private Response.Listener<SingleShowRet> loadMoreResponseListener() {
        // On ret "1", page and more are stored here, and the rows travel as the obj of
        // LOADMORE_SINGLE_SHOW for the handler to append; any other ret resets the guard and
        // footer here and toasts err_msg.
        return new Response.Listener<SingleShowRet>() {
            @Override
            public void onResponse(final SingleShowRet response) {
                TaskUtils.executeAsyncTask(
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... objects) {
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                if (response != null) {
                                    if("1".equals(response.ret)){
                                        page = response.data.next_page;
                                        more = response.data.more;
                                        Message message = Message.obtain();
                                        message.what = LOADMORE_SINGLE_SHOW;
                                        message.obj = response.data.shows;
                                        handler.sendMessage(message);
                                    } else {
                                        isLoadingMore = false;
                                        singleShowView.stopLoadMore();
                                        Message message = Message.obtain();
                                        message.what = ERROR;
                                        message.obj = response.err_msg;
                                        handler.sendMessage(message);
                                    }
                                }
                            }
                        });
            }
        };

    }

    /**
     * Built as a field while the activity is constructed on the main thread, so its messages run
     * there; it is also handed to each SingleShowAdapter.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case INIT_SINGLE_SHOW:
                    dealInitSingleShow();
                    break;
                case ZAN:
                    // ZAN needs the row index in arg1 and the type string in obj; BIG_PIC needs an
                    // Integer index in obj.
                    doZan(msg.arg1, (String) msg.obj);
                    break;
                case BIG_PIC:
                    showBigPic((Integer) msg.obj);
                    break;
                case LOADMORE_SINGLE_SHOW:
                    // loadMoreResponseListener updated more before sending this message, so
                    // pull-load follows the newest reply.
                    if("1".equals(more)){
                        singleShowView.setPullLoadEnable(true);
                    } else {
                        singleShowView.setPullLoadEnable(false);
                    }
                    // Needs an earlier INIT_SINGLE_SHOW so that infos and adapter are set; the new
                    // rows are added in place, and the adapter is then told to redraw.
                    infos.addAll((ArrayList<SingleShowInfo>)msg.obj);
                    adapter.notifyDataSetChanged();
                    isLoadingMore = false;
                    singleShowView.stopLoadMore();
                    break;
                case ERROR:
                    ToastUtils.showShort((String) msg.obj);
                    break;
                case DO_SHARE:
                    doShare();
                    break;
                case SCROLL_TOP:
                    singleShowView.smoothScrollToPosition(0);
                    break;
                case ZAN_OVERFLOW:
                    ToastUtils.showShort((String) msg.obj);
                    break;
                case DISMISS:
                    isPopupShow = false;
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * List pull-refresh is disabled in initView; refresh runs through bodyLayout's listener
     * instead.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The flag stays set until a load-more reply or failure is handled.
        if(!isLoadingMore){
            System.out.println("Load More");
            isLoadingMore = true;
            loadMoreSingleShow();
        }
    }

}
