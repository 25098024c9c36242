/*
 * Shows one record full screen, either as a swipeable gallery of its pictures or, for type "2", as
 * a square video behind a cover image, with a top bar and a bottom bar holding the description,
 * age, like and comment controls. onCreate reads the position and the serialized record from the
 * intent, then initView builds animations, listeners and content from that record; initView runs
 * again whenever a child screen hands back a changed record. The operate popup posts codes to the
 * main-thread handler, which opens the view-all screen, downloads the current original picture,
 * blurs a screen strip behind the share popup, or starts the video. Likes, description edits and
 * deletions are reported to the baby list fragment's handler, and a changed description is also
 * posted to the server.
 */
package com.ci123.babycoming.ui.activity.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.model.UniversalReturn;
import com.ci123.babycoming.ui.activity.baby.ModifyDescAty;
import com.ci123.babycoming.ui.activity.baby.ViewAllAty;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.util.DensityUtils;
import com.ci123.babycoming.util.FastBlurUtils;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.ci123.babycoming.widget.custom.DisplayOperatePopupWindow;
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

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONException;
import org.json.JSONObject;

import ru.denivip.android.video.VideoView;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class RecordDisplayAty extends BaseSwipeBackActivity {
    /** 头布局 */
    @InjectView(R.id.headLayout)
    RelativeLayout headLayout;
    /**
     * Its drawing cache supplies the share background, and it anchors the share popup at the
     * bottom.
     */
    @InjectView(R.id.bodyLayout)
    RelativeLayout bodyLayout;
    /**
     * Only used for records of type "2"; the gallery pager is hidden in that case.
     */
    @InjectView(R.id.videoView)
    VideoView videoView;
    @InjectView(R.id.videoIconImgVi)
    ImageView videoIconImgVi;
    /**
     * Cover image shown before playback, hidden when playHandler gets a message, and shown again
     * when playback completes.
     */
    @InjectView(R.id.videoImgVi)
    ImageView videoImgVi;
    @InjectView(R.id.surfaceLayout)
    FrameLayout surfaceLayout;
    /**
     * Shown by the PLAY case and hidden again by playHandler.
     */
    @InjectView(R.id.videoProgressBar)
    ProgressBar videoProgressBar;
    /** 头布局 - 返回按钮 */
    @InjectView(R.id.backLayout)
    RelativeLayout backLayout;
    /** 头布局 - 操作按钮 */
    @InjectView(R.id.operateBtn)
    Button operateBtn;

    /**
     * Picture gallery fed with the enlarged URLs in compressedPics; hidden for video records.
     */
    @InjectView(R.id.viewer)
    GalleryViewPager viewer;

    /** 底部布局 */
    @InjectView(R.id.footLayout)
    RelativeLayout footLayout;
    /**
     * Made visible when the footer's show animation starts and invisible when its hide animation
     * ends.
     */
    @InjectView(R.id.operateLayout)
    RelativeLayout operateLayout;
    /** 底部布局 - 照片描述 */
    @InjectView(R.id.descLayout)
    RelativeLayout descLayout;
    @InjectView(R.id.descTxt)
    TextView descTxt;
    /** 底部布局 - 位置显示 */
    @InjectView(R.id.posTxt)
    TextView posTxt;
    /** 底部布局 - 赞总数 */
    @InjectView(R.id.zanCountTxt)
    TextView zanCountTxt;
    /** 底部布局 - 评论总数 */
    @InjectView(R.id.replyCountTxt)
    TextView replyCountTxt;
    /** 底部布局 - 宝宝年龄阶段显示 */
    @InjectView(R.id.ageTxt)
    TextView ageTxt;
    /**
     * The like label, switched to the liked text once the record is liked.
     */
    @InjectView(R.id.zanTxt)
    TextView zanTxt;
    @InjectView(R.id.zanLayout)
    RelativeLayout zanLayout;
    /** 底部布局 - 评论按钮 */
    @InjectView(R.id.replyLayout)
    RelativeLayout replyLayout;
    /**
     * Tapping it opens the detail screen, whose result may replace or delete the record.
     */
    @InjectView(R.id.recordStateLayout)
    RelativeLayout recordStateLayout;

    private SwipeBackLayout mSwipeBackLayout;
    private SharePopupWindow sharePopupWindow;
    private DisplayOperatePopupWindow popupWindow;

    /**
     * Most of the screen is read from this record, and the detail and view-all screens can return
     * a replacement for it.
     */
    private SingleRecord record;
    /**
     * Index of the picture shown. It is set from the "pos" extra, updated on each page change and
     * clamped after pictures are removed; it also picks the picture to save and to share.
     */
    private int position = 0;

    /**
     * True while the top and bottom bars are hidden; each gallery tap flips it.
     */
    private boolean isHidding = false;

    private static final int DOWNLOAD_THREAD_POOL_SIZE = 1;
    /**
     * Created in initData and released in onDestroy.
     */
    private ThinDownloadManager downloadManager;

    /**
     * DO_ZAN, UPDATE_RECORD and DELETE_RECORD are sent to the fragment handler; MODIFY_DESC,
     * RECORD_DETAIL, RECORD_REPLY and TRANS_ALL are request codes; OPERATE_ALL, OPERATE_SAVE,
     * OPERATE_SHARE and PLAY are handled by handler. The values must stay distinct within each
     * group.
     */
    private final int DO_ZAN = 1111,
                      MODIFY_DESC = 1010,
                      RECORD_DETAIL = 1011, RECORD_REPLY = 1012,
                      UPDATE_RECORD = 1115,DELETE_RECORD = 1116,
                      OPERATE_ALL = 901, OPERATE_SAVE = 902, OPERATE_SHARE = 903, PLAY = 904;
    private final int TRANS_ALL = 1023;

    /**
     * Configured in setShareContent and also handed to the share popup, so both use the same share
     * media.
     */
    private UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Holds the video icon bitmap first, then the drawing cache captured for the share background.
     */
    private Bitmap bitmap;

    /**
     * Zero means no save is running; otherwise it is the id returned by the download manager for
     * the current save.
     */
    int downloadId = 0;

    /**
     * Set after the first like tap so that repeated taps neither count nor notify again.
     */
    private boolean hasZan = false;

    private boolean isInit = true;

    /**
     * Enlarged picture URLs derived from pics_o; both the gallery adapter and the position counter
     * read from this list.
     */
    private ArrayList<String> compressedPics = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_display);
        // Injection must come first because initData and initView write to and read from the
        // injected views.
        ButterKnife.inject(this);
        // initData runs before initView because initView reads record for everything it shows.
        initData();
        initView();
    }

    private void initData() {
        // Any exception while reading the extras is swallowed, so position keeps its default of 0.
        try {
            position = getIntent().getExtras().getInt("pos");
            record = (SingleRecord) getIntent().getExtras().getSerializable("record");
        } catch (Exception e) {
        }
        // With a pool size of 1, saves are downloaded one at a time.
        downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
    }

    private void initView() {
        mSwipeBackLayout = getSwipeBackLayout();
        // Swipe-back closing is only tracked from the left edge.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        /* 动画设置 */
        final Animation headShowAnim = new TranslateAnimation(headLayout.getLeft(), headLayout.getLeft(), -DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 44), 0);
        // The from and to x values are equal, so the bar only slides vertically, from 44dp above
        // its place down to 0, with a slight overshoot.
        headShowAnim.setDuration(300);
        headShowAnim.setInterpolator(new OvershootInterpolator(0.6f));
        headShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The head becomes visible only once the slide-in ends, which undoes the GONE set
                // by the hide animation.
                headLayout.setVisibility(View.VISIBLE);
            }
        });
        final Animation footShowAnim = new TranslateAnimation(footLayout.getLeft(), footLayout.getLeft(), DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 44), 0);
        footShowAnim.setDuration(300);
        // fillAfter keeps the footer at the animation's end position; without it the footer would
        // jump back into view after hiding.
        footShowAnim.setFillAfter(true);
        footShowAnim.setInterpolator(new OvershootInterpolator(0.6f));
        footShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                operateLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        // Slides the footer 44dp down, out of view, and holds it there because fillAfter is set.
        final Animation footHideAnim = new TranslateAnimation(footLayout.getLeft(), footLayout.getLeft(), 0, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 44));
        footHideAnim.setDuration(300);
        footHideAnim.setInterpolator(new OvershootInterpolator(0.6f));
        footHideAnim.setFillAfter(true);
        footHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The operate layout is made invisible at the end so it stops taking taps while
                // the footer is off screen.
                operateLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Slides the head 44dp up; it is set to GONE when the animation ends.
        final Animation headHideAnim = new TranslateAnimation(headLayout.getLeft(), headLayout.getLeft(), 0, -DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 44));
        headHideAnim.setDuration(300);
        headHideAnim.setInterpolator(new OvershootInterpolator(0.6f));
        headHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                headLayout.setVisibility(View.GONE);
            }
        });

        // Built from the record's share content with a fixed JSON action string; its background is
        // replaced by the blurred strip each time sharing opens.
        sharePopupWindow = new SharePopupWindow(this, shareService, record.share.content, "{\"actid\":\"7\"}", 0);
        // Type "4" records get the popup built with false and all others with true.
        if ("4".equals(record.type)) {
            popupWindow = new DisplayOperatePopupWindow(this, handler, false);
        } else {
            popupWindow = new DisplayOperatePopupWindow(this, handler, true);
        }
        operateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative offset raises the popup 8dp so that it overlaps the button.
                popupWindow.showAsDropDown(operateBtn, 0, -DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 8));
            }
        });


        // A zan_has of "1" means the record is already liked, so the label is set and taps are
        // disabled.
        if ("1".equals(record.zan_has)) {
            zanTxt.setText("已赞");
            zanLayout.setOnClickListener(null);
        } else {
            zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shown count is zan_num plus one, for example "12" displays as "13";
                    // record.zan_num itself is left unchanged here.
                    if (!hasZan) {
                        hasZan = true;
                        zanCountTxt.setText(String.valueOf(Integer.parseInt(record.zan_num) + 1));
                        zanTxt.setText("已赞");
                        Message msg = Message.obtain();
                        msg.what = DO_ZAN;
                        msg.obj = record;
                        // The like is reported through the fragment's static instance, and the
                        // fragment's handler receives the record itself as the message object.
                        BabyCoolFragment.babyCoolFragmentInstance.operateHandler.sendMessage(msg);
                    }
                }
            });
        }

        // An empty description shows a prompt only when can_up is "1"; otherwise the whole
        // description row is hidden.
        if ("".equals(record.desc)) {
            if ("1".equals(record.can_up)) {
                descTxt.setText("写下这一天的心情");
            } else {
                descLayout.setVisibility(View.GONE);
            }
        } else {
            descTxt.setText(record.desc);
        }
        // The age text, like count and comment count come straight from the record's strings.
        ageTxt.setText(record.bstate);
        zanCountTxt.setText(record.zan_num);
        replyCountTxt.setText(record.comment_num);

        // The reply screen's result, when RESULT_OK, adds one to the comment count in
        // onActivityResult.
        replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecordDisplayAty.this, RecordReplyAty.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("record", record);
                intent.putExtras(bundle);
                startActivityForResult(intent, RECORD_REPLY);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        recordStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecordDisplayAty.this, RecordDetailAty.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("record", record);
                // "0" is passed as the reply extra together with the record.
                bundle.putString("reply", "0");
                intent.putExtras(bundle);
                startActivityForResult(intent, RECORD_DETAIL);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        descLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing opens only when can_up is "1"; other taps do nothing.
                if ("1".equals(record.can_up)) {
                    Intent intent = new Intent(RecordDisplayAty.this, ModifyDescAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("desc", record.desc);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, MODIFY_DESC);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Video records show the surface layout, with the cover and the video sized as a square as
        // wide as the screen and centered horizontally.
        if ("2".equals(record.type)) {
            surfaceLayout.setVisibility(View.VISIBLE);
            viewer.setVisibility(View.GONE);
            int picWidth = GlobalApp.getScreenWidth();
            int picHeight = picWidth;
            FrameLayout.LayoutParams picParams = new FrameLayout.LayoutParams(picWidth, picHeight);
            picParams.gravity = Gravity.CENTER_HORIZONTAL;
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoImgVi.setVisibility(View.VISIBLE);
                    videoIconImgVi.setVisibility(View.VISIBLE);
                }
            });

            videoImgVi.setLayoutParams(picParams);
            videoView.setLayoutParams(picParams);
            // The cover is loaded from the first picture URL.
            FinalBitmapManager.LoadImage(videoImgVi, record.pics.get(0));
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.home_ic_video);
            videoIconImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
            videoIconImgVi.setVisibility(View.VISIBLE);
            videoIconImgVi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The thread only posts PLAY, so the playback calls themselves run on the main
                    // thread in handler. Nothing is posted when the cover URL contains
                    // "defaultvideo".
                    new Thread() {
                        public void run() {
                            if (!record.pics.get(0).contains("defaultvideo"))
                                handler.sendEmptyMessage(PLAY);
                        }
                    }.start();
                }
            });
            // The picture counter means nothing for a single video, so it is hidden.
            posTxt.setVisibility(View.GONE);
        } else {
            // initView may run again after a result, so rebuild the list instead of appending
            compressedPics.clear();
            // Each original URL is mapped to a larger variant. "x_a_150x150.jpg" becomes
            // "x_b_720x1280.jpg", "x.png" becomes "x_b_720x1280.png", and a URL with none of the
            // three markers is kept as it is. replace changes every occurrence of the marker.
            for (String p : record.pics_o) {
                String tmp = null;
                if (p.contains("_a_150x150")) {
                    tmp = p.replace("_a_150x150", "_b_720x1280");
                } else if (p.contains(".jpg")) {
                    tmp = p.replace(".jpg", "_b_720x1280" + ".jpg");
                } else if (p.contains(".png")) {
                    tmp = p.replace(".png", "_b_720x1280" + ".png");
                } else {
                    tmp = p;
                }
                compressedPics.add(tmp);
            }

            UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, compressedPics);
            // Keeps three pages on each side of the current one loaded.
            viewer.setOffscreenPageLimit(3);
            viewer.setAdapter(pagerAdapter);
            // The page is set before the change listener is attached, so the first counter text is
            // set explicitly at the end of this branch.
            viewer.setCurrentItem(position);
            viewer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int index) {
                    // Keeping position current makes save and share act on the picture on screen.
                    position = index;
                    posTxt.setText((index + 1) + "/" + compressedPics.size());
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            viewer.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {
                @Override
                public void onItemClicked(View view, int position) {
                    // Each tap toggles both bars together. The head and foot start in opposite
                    // order in the two branches, but both animations last 300ms.
                    if (isHidding) {
                        isHidding = false;
                        headLayout.startAnimation(headShowAnim);
                        footLayout.startAnimation(footShowAnim);
                    } else {
                        isHidding = true;
                        footLayout.startAnimation(footHideAnim);
                        headLayout.startAnimation(headHideAnim);
                    }
                }
            });
            // Counter is one-based: position 0 of 5 pictures shows "1/5".
            posTxt.setText((position + 1) + "/" + compressedPics.size());
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            videoProgressBar.setVisibility(View.GONE);
            videoImgVi.setVisibility(View.GONE);
            super.handleMessage(msg);
        }
    };

    /**
     * Created on the main thread along with the activity, so every case here runs on the UI thread
     * even when the message comes from the play thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case OPERATE_ALL:
                    Intent intent = new Intent(RecordDisplayAty.this, ViewAllAty.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("record", record);
                    intent.putExtras(bundle);
                    // The view-all result comes back as TRANS_ALL and may move, replace or delete
                    // the record's pictures.
                    startActivityForResult(intent, TRANS_ALL);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case OPERATE_SAVE:
                    // A tap while a save is running is ignored until that download completes or
                    // fails.
                    if (downloadId == 0) {
                        // The original, unenlarged URL is saved, taken at the current position.
                        Uri downloadUri = Uri.parse(record.pics_o.get(position));
                        // The file goes to the external storage's Download folder and is named by
                        // the current time in milliseconds, so repeated saves do not overwrite
                        // each other.
                        final String fileName = Environment.getExternalStorageDirectory() + "/Download/" + System.currentTimeMillis() + ".JPG";
                        Uri destinationUri = Uri.parse(fileName);
                        DownloadRequest downloadRequest1 = new DownloadRequest(downloadUri)
                                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                                .setDownloadListener(new DownloadStatusListener() {
                                    @Override
                                    public void onDownloadComplete(int id) {
                                        // Callbacks for an id other than the current save are
                                        // ignored; a match reports the result and resets
                                        // downloadId to 0 to allow the next save.
                                        if(id == downloadId) {
                                            ToastUtils.showShort("图片保存成功，在" + fileName);
                                            downloadId = 0;
                                        }
                                    }

                                    @Override
                                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                                       if(id == downloadId) {
                                           ToastUtils.showShort("图片下载失败");
                                           downloadId = 0;
                                       }
                                    }

                                    @Override
                                    public void onProgress(int id, long totalBytes, int progress) {
                                    }
                                });
                        downloadId = downloadManager.add(downloadRequest1);
                    }
                    break;
                case OPERATE_SHARE:
                    try {
                        // Captures the body as shown so that blur can cut a strip out of it for
                        // the share popup background.
                        bodyLayout.buildDrawingCache();
                        bitmap = bodyLayout.getDrawingCache();
                        blur(bitmap);
                        bodyLayout.destroyDrawingCache();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Sharing opens even if capture or blur throws; the popup then simply
                        // lacks the new blurred background.
                        doShare();
                    }
                    break;
                case PLAY:
                    // The icon is hidden and the progress bar shown until playHandler is called.
                    videoIconImgVi.setVisibility(View.GONE);
                    videoProgressBar.setVisibility(View.VISIBLE);
                    videoView.setVideoURI(Uri.parse(record.video_url), playHandler);
                    videoView.start();
                    videoView.requestFocus();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Draws a 150dp-high, screen-wide strip of the given bitmap at 1/20 scale, blurs it and sets
     * it as the share popup's background.
     */
    private void blur(Bitmap bkg) {
        long startMs = System.currentTimeMillis();
        float scaleFactor = 20;
        float radius = 10;
        int height = DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 150);
        int width = GlobalApp.getScreenWidth();

        // With a 1080px screen and 3x density, the overlay is 54 by 22 pixels (1080/20 and 450/20,
        // cast down).
        Bitmap overlay = Bitmap.createBitmap((int) (width / scaleFactor), (int) (height / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // The translate runs before the scale, so it is in overlay pixels. With a 1920px screen
        // height and 270dp equal to 810px, it shifts by 55.5, which skips the top 1110 source
        // pixels; the strip starts there.
        canvas.translate(0, -(GlobalApp.getScreenHeight() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 270)) / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);

        // Blurring at 1/20 size keeps the radius-10 blur cheap, and stretching the result over the
        // popup adds further softness.
        overlay = FastBlurUtils.doBlur(overlay, (int) radius, true);
        sharePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));
        System.out.println((System.currentTimeMillis() - startMs) + "ms");
    }

    /**
     * Posts the record's feedid and current description as a form field named "data", holding
     * {"head":{token,debug},"data":{feedid,desc}}.
     */
    private void updateRecord() {
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();
        // Each group is filled in its own try, so a failure in one still lets the rest of the JSON
        // be built and sent.
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            dataParam.put("feedid", record.feedid);
            dataParam.put("desc", record.desc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String data = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", data);
        System.out.println("dataMap:" + dataMap);
        // Goes to the RECORD_ADD endpoint with the app's headers, and the response is handled by
        // modifyDescResponseListener.
        executeRequest(new GsonRequest<UniversalReturn>(Request.Method.POST, MAPI.APIS.get("RECORD_ADD"), UniversalReturn.class, GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                modifyDescResponseListener(), errorListener(), dataMap));
    }

    private Response.Listener<UniversalReturn> modifyDescResponseListener() {
        return new Response.Listener<UniversalReturn>() {
            @Override
            public void onResponse(final UniversalReturn response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... objects) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        if (response != null) {

                        }
                        super.onPostExecute(o);
                    }
                });
            }
        };
    }

    private void doShare() {
        // Content must be set before the popup opens so that any target chosen from it sees this
        // record's media.
        setShareContent();
        sharePopupWindow.showAtLocation(bodyLayout, Gravity.BOTTOM, 0, 0);
    }

    private void setShareContent() {
        // Every target shares the same page URL, which carries the record's feedid.
        String contentUrl = "http://m.babyshare.example/app/baby_share.php?feedid=" + record.feedid;
        String shareContent = record.share.content;
        String shareTitle = record.share.title;
        // The SSO handlers are created and registered again each time sharing opens.
        UMWXHandler wxHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
        wxHandler.addToSocialSDK();
        UMWXHandler wxCircleHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
        qZoneSsoHandler.addToSocialSDK();
        shareService.getConfig().setSsoHandler(new SinaSsoHandler());
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
        qqSsoHandler.addToSocialSDK();

        // Shared images come from record.pics at the current position, not from the original URLs
        // used for saving.
        WeiXinShareContent weixinContent = new WeiXinShareContent(new UMImage(this, record.pics.get(position)));
        weixinContent.setTargetUrl(contentUrl);
        weixinContent.setTitle(shareTitle);
        weixinContent.setShareContent(shareContent);
        shareService.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent(new UMImage(this, record.pics.get(position)));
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

        // Sets the plain text as well, alongside the per-target media.
        shareService.setShareContent(shareContent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely.
        if (resultCode == RESULT_OK) {
            if (requestCode == MODIFY_DESC) {
                Bundle bundle = data.getExtras();
                record.desc = bundle.getString("new_desc");
                descTxt.setText(record.desc);
                Message message = Message.obtain();
                message.what = UPDATE_RECORD;
                message.obj = record;
                // The fragment is told first, then updateRecord sends the new description to the
                // server.
                BabyCoolFragment.babyCoolFragmentInstance.operateHandler.sendMessage(message);
                updateRecord();
            } else if (requestCode == RECORD_DETAIL) {
                Bundle bundle = data.getExtras();
                // The detail screen returns a whole new record; if it was deleted the screen
                // closes, otherwise the view is rebuilt from it.
                record = (SingleRecord) bundle.getSerializable("new_record");
                boolean isdelete = bundle.getBoolean("delete");
                if (isdelete) {
                    onBackPressed();
                } else {
                    initView();
                }
            } else if (requestCode == RECORD_REPLY) {
                // Comment counts are strings, so "4" becomes "5" here.
                record.comment_num = "" + (Integer.parseInt(record.comment_num) + 1);
                replyCountTxt.setText(record.comment_num);
            } else if (requestCode == TRANS_ALL) {
                Bundle bundle = data.getExtras();
                // A pos of 0 or more jumps to that picture, -1 means pictures changed and a new
                // record is supplied, and any other negative value carries only a new description.
                int pos = bundle.getInt("pos");
                if (pos >= 0) {
                    viewer.setCurrentItem(pos);
                    posTxt.setText((pos + 1) + "/" + compressedPics.size());
                } else if (pos == -1) {
                    record = (SingleRecord) bundle.getSerializable("new_record");
                    if (record.pics_o.size() > 0) {
                        // Clamps to the last picture, for example position 4 with 3 pictures left
                        // becomes 2.
                        if (position >= record.pics_o.size()) {
                            position = record.pics_o.size() - 1;
                        }
                        initView();
                    } else {
                        // With no pictures left, the fragment is told to drop the record by feedid
                        // and the screen closes.
                        Message message = Message.obtain();
                        message.what = DELETE_RECORD;
                        message.obj = record.feedid;
                        BabyCoolFragment.babyCoolFragmentInstance.operateHandler.sendMessage(message);
                        finish();
                    }
                } else {
                    descTxt.setText(bundle.getString("new_desc"));
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Releases the download manager's threads along with the activity.
        downloadManager.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause and resume calls are paired with the activity's own onPause and
        // onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
