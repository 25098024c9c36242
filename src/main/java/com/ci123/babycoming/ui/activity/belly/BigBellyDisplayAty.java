/*
 * Full-screen pager over a list of belly photos passed in the launching intent, starting at a
 * given index, with a caption that shows the current item's state text. A drop-down operate menu
 * is given the handler, whose switch deletes the current photo locally and on the server,
 * downloads it to the Download folder, or blurs a strip of the screen as the share panel
 * background and opens sharing. The position and bellys fields are shared by the pager listener,
 * the handler and the share setup, so each action works on whichever item is showing. Deleting
 * sets a flag that makes back navigation return RESULT_OK.
 */
package com.ci123.babycoming.ui.activity.belly;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.ci123.babycoming.model.BigBellyView;
import com.ci123.babycoming.model.UniversalRet;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.util.DensityUtils;
import com.ci123.babycoming.util.FastBlurUtils;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.widget.custom.BigBellyOperatePopupWindow;
import com.ci123.babycoming.widget.custom.SharePopupWindow;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;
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

import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class BigBellyDisplayAty extends BaseActivity {
    public final String TAG = "big_belly_display";
    @InjectView(R.id.headLayout)
    RelativeLayout headLayout;
    @InjectView(R.id.bodyLayout)
    RelativeLayout bodyLayout;
    @InjectView(R.id.backLayout)
    RelativeLayout backLayout;
    @InjectView(R.id.weekTxt)
    TextView weekTxt;
    @InjectView(R.id.operateBtn)
    Button operateBtn;
    @InjectView(R.id.viewer)
    GalleryViewPager viewer;
    /**
     * Created with the handler, whose switch reacts to the three OPERATE codes declared below.
     */
    private BigBellyOperatePopupWindow popupWindow;
    /**
     * Index of the item on screen: it is set from the intent, updated on every page change and
     * clamped after a delete.
     */
    private int position = 0;
    private ArrayList<BigBellyView> bellys;
    /**
     * Picture URLs in the same order as bellys, so one pager index addresses both lists.
     */
    private ArrayList<String> pics;
    private UrlPagerAdapter pagerAdapter;
    private boolean isHidding = false;
    private SharePopupWindow sharePopupWindow;
    private Bitmap bitmap;
    /**
     * Set once any delete is made and read by onBackPressed.
     */
    private boolean hasDeleted = false;
    private final int OPERATE_DELETE = 901;
    private final int OPERATE_SAVE = 902;
    private final int OPERATE_SHARE = 903;

    private UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

    private static final int DOWNLOAD_THREAD_POOL_SIZE = 1;
    private ThinDownloadManager downloadManager;
    /**
     * 0 means no save download is in flight; the handler starts a download only while this is 0,
     * and the download callbacks reset it.
     */
    int downloadId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_belly_display);
        ButterKnife.inject(this);
        initData();
        initView();

    }

    @Override
    public void onBackPressed() {
        if (hasDeleted) {
            // Tells the caller that items were deleted.
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    private void initData() {

        try {
            // Both extras are read inside one try, so a missing extras bundle leaves position at 0
            // and bellys null.
            position = getIntent().getExtras().getInt("pos");
            bellys = (ArrayList<BigBellyView>) getIntent().getExtras().getSerializable("bellys");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One worker thread, so save downloads run one at a time.
        downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
    }

    private void initView() {
        // The share panel is built with the starting item's content only; setShareContent later
        // fills the platform media from whichever item is current.
        sharePopupWindow = new SharePopupWindow(this, shareService,
                bellys.get(position).share.content, "{\"actid\":\"7\"}", 0);
        popupWindow = new BigBellyOperatePopupWindow(this, handler, false);
        operateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The negative offset lifts the menu 8dp so it overlaps the button.
                popupWindow.showAsDropDown(operateBtn, 0,
                        -DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 8));
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        pics = new ArrayList<String>();
        for (BigBellyView v : bellys) {
            pics.add(v.pic);
        }
        weekTxt.setText(bellys.get(position).bstate);
        pagerAdapter = new UrlPagerAdapter(this, pics);
        // Keeps up to three pages on each side of the current one loaded, so nearby photos need
        // not reload when the user swipes back to them.
        viewer.setOffscreenPageLimit(3);
        viewer.setAdapter(pagerAdapter);
        viewer.setCurrentItem(position);
        viewer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeping position in step here is what makes delete, save and share act on the
                // visible photo.
                position = i;
                weekTxt.setText(bellys.get(position).bstate);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void doDelete() {


        Log.i(TAG, "Belly Size:" + bellys.size());
        hasDeleted = true;


        // The server request goes out before the local lists change, so it uses the feed id of the
        // item still at position.
        doServerDelete(bellys.get(position).feedid);
        // Deleting the only remaining photo just leaves the screen; hasDeleted is already true, so
        // back navigation returns RESULT_OK.
        if (pics.size() == 1) {
            onBackPressed();
        } else {

            // Rebuilds both lists without the current index. Example: with 3 items at position 2,
            // tmp keeps items 0 and 1, so position 2 is past the end and is clamped to 1; at
            // position 0 the old item 1 slides to index 0 and position stays 0.
            pics = new ArrayList<>();
            ArrayList<BigBellyView> tmp = new ArrayList<>();
            for (int i = 0; i < bellys.size(); i++) {
                if (i != position) {
                    tmp.add(bellys.get(i));
                    pics.add(bellys.get(i).pic);
                }
            }
            bellys = tmp;
            // keep the position inside the shortened list when the last item was removed
            if (position >= bellys.size()) {
                position = bellys.size() - 1;
            }
            // A new adapter and listener are installed because the picture list object was
            // replaced; the listener again keeps position and the caption in step with the
            // shortened list.
            pagerAdapter = new UrlPagerAdapter(this, pics);
            viewer.setOffscreenPageLimit(3);
            viewer.setAdapter(pagerAdapter);
            viewer.setCurrentItem(position);
            weekTxt.setText(bellys.get(position).bstate);
            viewer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    position = i;
                    weekTxt.setText(bellys.get(position).bstate);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
    }

    /**
     * Posts {head:{token,debug}, data:{feedid}} as the JSON text of form field data; failures are
     * only logged by errorListener.
     */
    private void doServerDelete(String feedId) {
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
            dataParam.put("feedid", feedId);
        } catch (Exception ex) {
        }
        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception ex) {
        }
        String dataStr = param.toString();
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("data", dataStr);

        Log.i(TAG, "Delete Data:" + dataStr);

        executeRequest(new GsonRequest<UniversalRet>(Request.Method.POST,
                MAPI.APIS.get("RECORD_DETAIL_DELETE"), UniversalRet.class, GlobalApp.getInstance().getHeader(
                GlobalApp.getInstance().getContext()), doDeleteResponseListener(), errorListener(),
                dataMap));
    }

    private Response.Listener<UniversalRet> doDeleteResponseListener() {
        return new Response.Listener<UniversalRet>() {
            @Override
            public void onResponse(UniversalRet ret) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {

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


    /**
     * Downscales a 150dp-high strip of the captured body view by 20 and blurs it as the share
     * panel background. The translate comes before the scale, so it is in overlay pixels: row
     * screenHeight - 270dp of the source lands at the top. Example: width 1080 and 150dp = 450 px
     * give a 54 x 22 overlay, and with height 1920 and 270dp = 810 px the strip starts at source
     * row 1110.
     */
    private void blur(Bitmap bkg) {
        long startMs = System.currentTimeMillis();
        float scaleFactor = 20;
        float radius = 10;
        int height = DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 150);
        int width = GlobalApp.getScreenWidth();
        Bitmap overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(0, -((float) (GlobalApp.getScreenHeight() -
                        DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 270)) /
                        scaleFactor
        ));
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        // Working at 1/20 size keeps the blur cheap, and a radius of 10 here spans about 200
        // source pixels.
        overlay = FastBlurUtils.doBlur(overlay, (int) radius, true);
        sharePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
        System.out.println(System.currentTimeMillis() - startMs + "ms");
    }

    /**
     * Share media is rebuilt from the current item on every open, then the panel is shown at the
     * bottom of the body layout.
     */
    private void doShare() {
        setShareContent();
        sharePopupWindow.showAtLocation(bodyLayout, Gravity.BOTTOM, 0, 0);
    }

    private void setShareContent() {
        String contentUrl = bellys.get(position).share.url;
        String shareContent = bellys.get(position).share.content;
        String shareTitle = bellys.get(position).share.title;

        // Every call registers the WeChat, WeChat circle, QZone, Sina and QQ handlers with the
        // share service again before setting media.
        UMWXHandler wxHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
        // Marks this second WeChat handler as the circle target, matching the CircleShareContent
        // set below.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, MConstant.QQ_APP_ID,
                MConstant.QQ_APP_KEY);
        qZoneSsoHandler.addToSocialSDK();
        shareService.getConfig().setSsoHandler(new SinaSsoHandler());

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
        qqSsoHandler.addToSocialSDK();

        // Each platform gets its own media object with the same title, text and target URL; only
        // the two WeChat variants carry the item's share picture.
        WeiXinShareContent weixinContent = new WeiXinShareContent(new UMImage(this, bellys.get(position).share.pic));
        weixinContent.setTargetUrl(contentUrl);
        weixinContent.setTitle(shareTitle);
        weixinContent.setShareContent(shareContent);
        shareService.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent(new UMImage(this, bellys.get(position).share.pic));
        circleMedia.setShareContent(shareContent);
        circleMedia.setTitle(shareTitle);
        circleMedia.setTargetUrl(contentUrl);
        shareService.setShareMedia(circleMedia);

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(shareContent);
        qzone.setTitle(shareTitle);
        qzone.setTargetUrl(contentUrl);
        shareService.setShareMedia(qzone);

        QQShareContent qq = new QQShareContent();
        qq.setShareContent(shareContent);
        qq.setTitle(shareTitle);
        qq.setTargetUrl(contentUrl);
        shareService.setShareMedia(qq);

        SinaShareContent sina = new SinaShareContent();
        sina.setShareContent(shareContent);
        sina.setTitle(shareTitle);
        sina.setTargetUrl(contentUrl);
        shareService.setShareMedia(sina);

        shareService.setShareContent(shareContent);

    }


    /**
     * Created during construction on the main thread, so its cases may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OPERATE_DELETE:
                    // DO DELETE
                    doDelete();

                    break;
                case OPERATE_SAVE:
                    // SAVE
                    if (downloadId == 0) {
                        Uri downloadUri = Uri.parse(bellys.get(position).pic);
                        // The millisecond timestamp in the name keeps repeated saves from
                        // overwriting one another in the Download folder.
                        final String fileName = Environment.getExternalStorageDirectory() + "/Download/" + System.currentTimeMillis() + ".JPG";
                        Uri destinationUri = Uri.parse(fileName);
                        DownloadRequest request = new DownloadRequest(downloadUri)
                                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                                .setDownloadListener(new DownloadStatusListener() {
                                    @Override
                                    public void onDownloadComplete(int id) {
                                        // The id check ignores callbacks for any other request
                                        // before it clears downloadId, which allows the next save.
                                        if (id == downloadId) {
                                            ToastUtils.showShort("图片保存成功，在" + fileName);
                                            downloadId = 0;
                                        }
                                    }

                                    @Override
                                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                                        if (id == downloadId) {
                                            ToastUtils.showShort("图片下载失败");
                                            downloadId = 0;
                                        }
                                    }

                                    @Override
                                    public void onProgress(int id, long totalBytes, int progress) {

                                    }

                                });
                        downloadId = downloadManager.add(request);
                    }

                    break;
                case OPERATE_SHARE:
                    // SHARE
                    try {
                        // Captures the body layout's current pixels as the blur source; the cache
                        // is destroyed once blur has drawn it into its own small bitmap.
                        bodyLayout.buildDrawingCache();
                        BigBellyDisplayAty.this.bitmap = bodyLayout.getDrawingCache();
                        blur(bitmap);
                        bodyLayout.destroyDrawingCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Placed in finally so the share panel still opens even if capturing or
                        // blurring throws.
                        doShare();
                    }
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Releases the download manager's worker before the base class tears down.
        downloadManager.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics needs onPause and onResume paired on each screen to measure its
        // sessions.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


}
