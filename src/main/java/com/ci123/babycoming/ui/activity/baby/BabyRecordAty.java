/*
 * Lets the user compose or edit a baby record: a description, photos, an action tag, a date, a
 * privacy switch and, in box mode, a sync switch. onCreate injects the views, initVariable copies
 * intent extras into fields, and initView wires every control. Photo picks return through
 * onActivityResult, are turned into file paths in loadLocalPhoto and gathered in the static
 * picUrlsArrayList, which the grid adapter shows. On confirm, doUpload chooses a JSON post through
 * Volley (uploadRecord or updateRecord) or a multipart post on a worker thread
 * (uploadRecordWithPhoto). Outcomes come back to the main thread as messages to babyRecordHandler,
 * which updates the UI and, on success, sets RESULT_OK and finishes.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alertdialogpro.AlertDialogPro;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringPostRequest;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.data.RequestManager;
import com.ci123.babycoming.model.Share;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.ui.activity.record.RecordAlbumAty;
import com.ci123.babycoming.ui.activity.recorder.Util;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.util.DensityUtils;
import com.ci123.babycoming.util.KeyboardUtils;
import com.ci123.babycoming.util.MyDateUtils;
import com.ci123.babycoming.util.PhotoUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.VersionUtils;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.ci123.babycoming.widget.custom.CustomGridView;
import com.ci123.babycoming.widget.custom.ToggleButton;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own date listener: the DatePickerDialog built in initView reports the chosen
 * day to onDateSet.
 */
public class BabyRecordAty extends BaseActivity implements DatePickerDialog.OnDateSetListener
{
    /**
     * These view fields are filled by ButterKnife.inject in onCreate. Nothing may touch them
     * before that call.
     */
    @InjectView(R.id.closeBtn)
    Button                                 closeBtn;                     //关闭按钮
    @InjectView(R.id.confirmBtn)
    Button                                 confirmBtn;                   //确定按钮
    @InjectView(R.id.headTitleTxt)
    TextView                               headTitleTxt;                 //头部标题
    @InjectView(R.id.bodyLayout)
    RelativeLayout                         bodyLayout;                   //亲子时刻整体布局
    @InjectView(R.id.babyDoWhatTxt)
    TextView                               babyDoWhatTxt;                //宝宝在做什么
    @InjectView(R.id.recordPicGriVi)
    CustomGridView                         recordPicGriVi;               //记录上传的图片
    @InjectView(R.id.recordPicProBar)
    ProgressBar                            recordPicProBar;              //记录上传等待进度条
    @InjectView(R.id.recordContentTxt)
    EditText                               recordContentTxt;             //记录描述
    @InjectView(R.id.finishBar)
    ProgressBar                            finishBar;                    //完成进度条
    /**
     * uploadlLayout is the overlay shown while a post is running. Each upload path shows it and
     * hides confirmBtn; the ERROR and UPLOAD_TIMEOUT messages reverse that.
     */
    @InjectView(R.id.uploadLayout)
    RelativeLayout                         uploadlLayout;                //上传进度条布局
    @InjectView(R.id.timeTxt)
    TextView                               timeTxt;                      //时间标签
    @InjectView(R.id.timeLayout)
    RelativeLayout                         timeLayout;                   //选择时间模块
    @InjectView(R.id.privacyBtn)
    ToggleButton                           privacyBtn;                   //隐私开关
    @InjectView(R.id.privacyTxt)
    TextView                               privacyTxt;                   //隐私设置
    @InjectView(R.id.tagLayout)
    RelativeLayout                         tagLayout;                    //标签布局
    @InjectView(R.id.normalRecordLayout)
    RelativeLayout                         normalRecordLayout;           //普通样式布局
    @InjectView(R.id.showRecordLayout)
    RelativeLayout                         showRecordLayout;             //盒子内样式布局
    @InjectView(R.id.syncImgVi)
    ImageView                              syncImgVi;                    //动态同步图标
    @InjectView(R.id.syncTxt)
    TextView                               syncTxt;                      //动态同步
    @InjectView(R.id.leftInputTxt)
    TextView                               leftInputTxt;                 //剩余字数
    @InjectView(R.id.lineVi)
    View                                   lineVi;                       //分割线


    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private MaterialDialog backDialog;                                   //退出提示框
    private final String TAG                                        = "baby_record";
    private File         mCameraFilePath                            = null;
    /**
     * Holds the MediaStore image ids taken over from MConstant.M_PHOTOS after the album picker
     * returns. It is emptied once loadLocalPhoto has turned them into paths.
     */
    public List<Integer> CHOOSE_PHOTOS                              = new ArrayList<Integer>();
    /**
     * Content URIs inserted for the camera by takeAPhoto, or passed in as the IMG_URI extra. The
     * last entry is always the one being filled or loaded.
     */
    private List<Uri>    imgURIList                                 = new ArrayList<Uri>();
    /**
     * Counts picked images whose path was already in the list. The LOAD_LOCAL_PHOTO message shows
     * the count in a toast and sets it back to 0.
     */
    private int          repeatNum                                  = 0;                           //多图片选择重复数
    /**
     * Codes 101 to 106 and 201 are startActivityForResult request codes. Codes 107 to 110 are
     * message codes for babyRecordHandler; the two sets must not overlap.
     */
    private final int TAKE_IMAGE                                    = 101;
    private final int PICK_SINGLE_IMAGE                             = 102;
    private final int PICK_MULTI_IMAGE                              = 104;
    private final int LOAD_LOCAL_PHOTO                              = 105;
    private final int DO_WHAT                                       = 106;
    private final int UPLOAD_SUC                                    = 107;
    private final int UPDATE_SUC                                    = 108;
    private final int UPLOAD_TIMEOUT                                = 109;
    private final int ERROR                                         = 110;
    private final int VIEWER                                        = 201;

    /**
     * tagId selects which string array initEdit reads: above 32 it indexes baby_first_do_what at
     * tagId - 33, otherwise baby_do_what at tagId - 17.
     */
    private int tagId                                               = 0;     //宝宝的动作标签
    private String recordType                                       = "0";   //记录类型
    /**
     * 0 means public and 4 means private. The origin* fields hold the values received from the
     * intent, so checkUpdated can tell whether description, date or privacy changed.
     */
    private int privilege                                           = 0;     //隐私开关
    private int originPrivilege                                     = 0;
    private String descContent                                      = "";
    private String originDescContent                                = "";
    private String originPostDated                                  = "";
    /**
     * Set to 1 only by uploadRecordWithPhoto and reset to 0 by the ERROR and UPLOAD_TIMEOUT
     * messages. While it is 1, confirmBtn clicks are ignored and the back dialog speaks of
     * abandoning an upload.
     */
    private int isUploading                                         = 0;
    private String postDated                                        = "";    //记录时间
    /**
     * Seconds since the epoch as a decimal string, sent as post_dated. postDated keeps the same
     * day as yyyy-M-d text for the local SingleRecord.
     */
    private String postDatedTimeStamps                              = "";    //记录时间戳格式
    private String feedId                                           = "0";   //记录的ID
    private Float latitude;                                                  //纬度
    private Float longitude;                                                 //经度
    private String showId                                           = "";    //盒子ID
    /**
     * Toggled between "1" and "2" by the sync row in box mode and sent as the state part of the
     * multipart upload.
     */
    private String showState                                        = "1";   //盒子状态
    private int position = 0;
    private Handler mHandler;
    private Bitmap bitmap;
    /**
     * Only the very first activity result can trigger the early finish in onActivityResult; the
     * flag is cleared after any result.
     */
    private boolean isFirst = true;
    /**
     * Read from the "type" extra: 1 opens the album and 2 opens the camera shortly after initView.
     */
    private int type = 0;
    private String today                                            = "0";   //宝宝盒子
    private String todayPic                                         = "";    //今天的图片
    private String todayDesc                                        = "";    //今天的描述
    /**
     * Static, so the selected paths outlive this activity instance. initView and resetVariables
     * replace it with a fresh list, and the grid adapter and the viewer activity read it.
     */
    public static ArrayList<String> picUrlsArrayList                = new ArrayList<String>();
    private RecordPicAdapter recordPicAdapter;
    /**
     * Remote picture URLs passed in the picArr extra, read only when recordType is "1". They are
     * shown read-only in the grid.
     */
    private ArrayList<String> picArr;

    /**
     * Created while the activity is constructed, so it runs on the main thread. This lets the
     * upload worker thread and Volley callbacks change views safely by sending it messages.
     */
    private Handler babyRecordHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          switch (msg.what){
              // Sent after photo paths have been appended to picUrlsArrayList. The grid is hidden
              // behind recordPicProBar while loading and shown again here.
              case LOAD_LOCAL_PHOTO:
                  //显示重复提示
                  if(repeatNum > 0) {
                      ToastUtils.showLong("重复选择" + repeatNum + "张图片");
                      repeatNum = 0;
                  }
                  //更新gridView
                  recordPicAdapter.urlList = picUrlsArrayList;
                  recordPicAdapter.notifyDataSetChanged();
                  recordPicGriVi.setVisibility(View.VISIBLE);
                  recordPicProBar.setVisibility(View.GONE);
                  break;
              // Both success codes end the screen with RESULT_OK so the caller knows to refresh;
              // only the toast text differs.
              case UPLOAD_SUC:
                  ToastUtils.showShort("添加成功~", BabyRecordAty.this);
                  BabyRecordAty.this.setResult(RESULT_OK);
                  BabyRecordAty.this.finish();
                  break;
              case UPDATE_SUC:
                  ToastUtils.showShort("修改成功~", BabyRecordAty.this);
                  BabyRecordAty.this.setResult(RESULT_OK);
                  BabyRecordAty.this.finish();
                  break;
              // Timeout and error restore the confirm button and clear isUploading so the user can
              // retry. ERROR also shows the text carried in msg.obj.
              case UPLOAD_TIMEOUT:
                  ToastUtils.showShort("连接超时，请重试");
                  isUploading = 0;
                  uploadlLayout.setVisibility(View.GONE);
                  confirmBtn.setVisibility(View.VISIBLE);
                  finishBar.setVisibility(View.GONE);
                  break;
              case ERROR:
                  isUploading = 0;
                  confirmBtn.setVisibility(View.VISIBLE);
                  finishBar.setVisibility(View.GONE);
                  uploadlLayout.setVisibility(View.GONE);
                  ToastUtils.showShort((String)msg.obj);
                  break;
              default:
                  break;
          }
          super.handleMessage(msg);
      }
    };

    /**
     * The order matters: views must be injected before initVariable fills fields that initView
     * then reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_add_baby_record);
        ButterKnife.inject(this);
        initVariable();
        initView();
    }

    /**
     * Analytics pause and resume calls are paired across the lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Results of every picker, viewer and tag screen arrive here. Photo results are loaded after a
     * delay, and the other cases return or fall through early.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In box mode the album opens straight from initView. Returning from that first pick with
        // no photos chosen closes the screen instead of leaving an empty record.
        if (requestCode == PICK_MULTI_IMAGE && !"".equals(showId) && MConstant.M_PHOTOS.size() <= 0 && isFirst == true) {
            this.finish();
        }
        isFirst = false;
        if (resultCode == RESULT_OK) {
            // The viewer may have changed the shared static list, so the grid is redrawn.
            if(requestCode == VIEWER) {
                recordPicAdapter.notifyDataSetChanged();
            }
            // The tag screen returns the label text and id. A failure to read the extras leaves
            // the label blank and tagId unchanged, and the early return skips photo loading.
            if(requestCode == DO_WHAT) {
                String tagTxt = "";
                try {
                    tagTxt = data.getExtras().getString("tagTxt");
                    tagId = data.getExtras().getInt("tagId");
                } catch(Exception e) {
                    e.printStackTrace();
                }
                babyDoWhatTxt.setText(tagTxt);
                return;
            }
        }
        //加载图片
        if(!recordType.equals("1") && (requestCode == TAKE_IMAGE || requestCode == PICK_MULTI_IMAGE || requestCode == PICK_SINGLE_IMAGE)){
            CHOOSE_PHOTOS = MConstant.M_PHOTOS;
            MConstant.M_PHOTOS = null;
            MConstant.M_PHOTOS = new ArrayList<Integer>();
            recordPicGriVi.setVisibility(View.GONE);
            recordPicProBar.setVisibility(View.VISIBLE);
            // mHandler is bound to the main thread, so loadLocalPhoto runs there 500 ms later. The
            // follow-up LOAD_LOCAL_PHOTO message then refreshes the grid.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadLocalPhoto(requestCode,resultCode,data);
                    Message msg = Message.obtain();
                    msg.what = LOAD_LOCAL_PHOTO;
                    babyRecordHandler.sendMessage(msg);
                }
            }, 500);
        }
    }

    /**
     * The picker's month is zero-based, so month 0 becomes 1 in both the label and postDated.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        Date date;
        try {
            // If parsing fails, the date falls back to the current moment, which is never after
            // today and so is accepted.
            date = new SimpleDateFormat("yyyy-MM-dd").parse(year + "-" + (month + 1) + "-" + day);
        } catch (ParseException e) {
            date = new Date();
        }
        // Future days are rejected with a toast and leave the previous date in place.
        if(MyDateUtils.isAfterToday(date)) {
            ToastUtils.showShort("记录时间不能迟于今天哦~", this, bodyLayout);
        }else {
            //更新时间
            timeTxt.setText(year + "年" + (month + 1) + "月" + day + "日");
            postDated = year + "-" + (month + 1) + "-" + day;
            //更新时间戳
            long time = date.getTime();
            // Only the second assignment survives: milliseconds divided by 1000 give seconds, e.g.
            // 1500000000000 ms becomes "1500000000".
            postDatedTimeStamps = "" + time;
            postDatedTimeStamps = "" + (time / 1000);
        }

    }

    /**
     * Empty text with no photos closes at once. Otherwise a confirmation dialog decides, and
     * confirming also empties the static photo list.
     */
    @Override
    public void onBackPressed() {
        descContent = recordContentTxt.getText().toString();
        if(descContent.length() <= 0 && picUrlsArrayList.size() <= 0) {
            BabyRecordAty.this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else {
            // The wording depends on isUploading: abandoning an upload versus abandoning an edit.
            backDialog = new MaterialDialog(this)
                    .setTitle("∑( ° △ °|||)")
                    .setMessage(isUploading == 1 ? "您确定放弃此次上传吗？" : "您确定放弃此次编辑吗？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backDialog.dismiss();
                            resetVariables();
                            BabyRecordAty.this.finish();
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backDialog.dismiss();
                        }
                    });
            backDialog.show();
        }
        // Runs whether the dialog is later confirmed or cancelled, so camera URIs gathered so far
        // are forgotten either way.
        imgURIList = new ArrayList<Uri>();
    }

    /**
     * Swaps in fresh lists rather than clearing them, so any adapter still bound to the old static
     * list keeps its own copy until it is rebound.
     */
    private void resetVariables() {
        picUrlsArrayList = null;
        picUrlsArrayList = new ArrayList<String>();
        CHOOSE_PHOTOS = null;
        CHOOSE_PHOTOS = new ArrayList<Integer>();

    }

    /**
     * Each extra overwrites its default only when present. tagId is taken only when non-zero.
     */
    private void initVariable() {
        // All reads share one try, so a failure stops every later read. With no extras bundle at
        // all, getExtras() is null and every field keeps its default; a non-numeric isClose also
        // skips descContent, showId and the today values.
        try {
            if(getIntent().getExtras().getString("feedId") != null) {
                feedId = getIntent().getExtras().getString("feedId");
            }
            if(getIntent().getExtras().getInt("tagId") != 0) {
                tagId = getIntent().getExtras().getInt("tagId");
            }
            if(getIntent().getExtras().getString("recordType") != null) {
                recordType = getIntent().getExtras().getString("recordType");
            }
            if(getIntent().getExtras().getString("dated") != null) {
                // Both the working value and its origin copy are set, so an untouched field counts
                // as unchanged in checkUpdated.
                postDated = originPostDated = getIntent().getExtras().getString("dated");
            }
            if(getIntent().getExtras().getString("isClose") != null) {
                privilege = originPrivilege = Integer.parseInt(getIntent().getExtras().getString("isClose"));
                System.out.println("Privilege:" + privilege);
            }
            if(getIntent().getExtras().getString("descContent") != null) {
                descContent = originDescContent = getIntent().getExtras().getString("descContent");
            }
            if(getIntent().getExtras().getString("showId") != null) {
                this.showId = getIntent().getExtras().getString("showId");
            }
            if(getIntent().getExtras().getString("today") != null) {
                this.today = getIntent().getExtras().getString("today");
            }
            if(getIntent().getExtras().getString("today_pic") != null) {
                this.todayPic = getIntent().getExtras().getString("today_pic");
            }
            if(getIntent().getExtras().getString("today_desc") != null) {
                this.todayDesc = getIntent().getExtras().getString("today_desc");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // picArr is only meaningful for recordType "1", where initEdit shows it with a non-local
        // adapter.
        if("1".equals(recordType)) {
            try {
                if(getIntent().getExtras().getStringArrayList("picArr") != null) {
                    picArr = getIntent().getExtras().getStringArrayList("picArr");
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the title, description, tag label and date from the fields set by initVariable. Type
     * "1" also gets a read-only adapter, which makes initView skip its own adapter and click
     * setup.
     */
    private void initEdit() {
        //修改内容的加载（图片/描述/隐私/标签）
        if(!"0".equals(recordType)) {
            headTitleTxt.setText("修改记录");
            if("1".equals(recordType)) {
                recordPicAdapter = new RecordPicAdapter(picArr, false);
                recordPicGriVi.setAdapter(recordPicAdapter);
            }
        }else {
            headTitleTxt.setText("添加纪录");
        }
        //描述
        if(!"".equals(descContent)) {
            recordContentTxt.setText(descContent);
        }
        //标签
        if(!"0".equals(recordType)) {
            //Tag
            if (tagId != 0) {
                // Example: tagId 40 shows entry 7 of baby_first_do_what and tagId 20 shows entry 3
                // of baby_do_what. A tag of 0 hides the label in non-zero record types.
                if (tagId > 32) {
                    String[] babyDoWhatArray = getResources().getStringArray(R.array.baby_first_do_what);
                    babyDoWhatTxt.setText("宝宝在" + babyDoWhatArray[tagId - 33]);
                } else {
                    String[] babyDoWhatArray = getResources().getStringArray(R.array.baby_do_what);
                    babyDoWhatTxt.setText("宝宝第一次" + babyDoWhatArray[tagId - 17]);
                }
            }else{
                babyDoWhatTxt.setVisibility(View.GONE);
            }
        }
        // postDated defaults to "", which fails to parse. That case falls back to today and writes
        // today back into postDated as yyyy-MM-dd.
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(postDated);
        } catch (ParseException e) {
            date = new Date();
            postDated = new SimpleDateFormat("yyyy-MM-dd").format(date);
        }
        timeTxt.setText(new SimpleDateFormat("yyyy年MM月dd日").format(date));
        //更新时间戳
        long time = date.getTime();
        postDatedTimeStamps = "" + time;
        postDatedTimeStamps = "" + (time / 1000);
    }

    /**
     * For the "today" entry point the given picture and text are prefilled, and the tag, time and
     * separator rows are hidden because they are not edited here.
     */
    private void initToday() {
        if("1".equals(today)) {
            Log.i(TAG, "Today Pic:"+todayPic);
            // initView has just replaced picUrlsArrayList, so todayPic becomes entry 0. doUpload
            // and uploadRecordWithPhoto rely on that position.
            picUrlsArrayList.add(todayPic);
            recordContentTxt.setText(todayDesc);
            tagLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            lineVi.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up each control after initVariable. The static list is reset first so that initEdit,
     * initToday and the adapter all see the same fresh list.
     */
    private void initView() {
        picUrlsArrayList = new ArrayList<String>();
        initEdit();
        initToday();
        // Main-thread handler used by onActivityResult to delay photo loading.
        mHandler = new Handler();
        //隐私按钮
        privilege = originPrivilege;
        if(privilege == 0) {
            privacyTxt.setText("公开");
            privacyBtn.setToggleOn();
        }else {
            privacyTxt.setText("私密");
            privacyBtn.setToggleOff();
        }
        privacyTxt.setText(privilege == 0 ? "公开" : "私密");
        //经纬度
        latitude = readSharedPreferences("latitude", 1);
        longitude = readSharedPreferences("longitude", 1);
        //隐私切换
        privacyBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    privacyTxt.setText("公开");
                    privilege = 0;
                } else {
                    privacyTxt.setText("私密");
                    privilege = 4;
                }
            }
        });

        //标签选择
        if("0".equals(recordType)) {
            tagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KeyboardUtils.hideKeyboard(recordContentTxt);
                    Intent intent = new Intent(BabyRecordAty.this, BabyDoWhatAty.class);
                    BabyRecordAty.this.startActivityForResult(intent, DO_WHAT);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }

        //图片选择
        if(recordPicAdapter == null) {
            recordPicAdapter = new RecordPicAdapter(picUrlsArrayList, true);
            recordPicGriVi.setAdapter(recordPicAdapter);
            recordPicGriVi.setVerticalScrollBarEnabled(false);
            recordPicGriVi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Log.i(TAG,"position:"+i+picUrlsArrayList.size());
                    // The extra cell past the last photo is the add tile. Example: with 3 photos,
                    // positions 0 to 2 open the viewer and position 3 calls addPhoto.
                    if (i != picUrlsArrayList.size()) {
                        Intent intent = new Intent(BabyRecordAty.this, BabyRecordViewAty.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("pos",i);
                        bundle.putStringArrayList("urls",picUrlsArrayList);
                        intent.putExtras(bundle);
                        BabyRecordAty.this.startActivityForResult(intent,VIEWER);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }else {
                        addPhoto();
                    }
                }
            });
        }
        //时间
        final Calendar calendar = Calendar.getInstance();
        // The picker opens on the current day. Its year range, from 1985 to the current year, is
        // recomputed on each click.
        final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.setVibrate(false);
                datePickerDialog.setYearRange(1985, Calendar.getInstance().get(Calendar.YEAR));
                datePickerDialog.show(getSupportFragmentManager(), "");
            }
        });

        //动作选择
        try {
            type = getIntent().getIntExtra("type", 0);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        //动态同步
        try {
            // A non-empty showId switches to box mode: a sync toggle, a 40-character description
            // limit with a live counter, and the album opened at once. Without it, only the normal
            // layout is shown.
            if(!"".equals(showId)) {
                showRecordLayout.setVisibility(View.VISIBLE);
                showRecordLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if("1".equals(showState)) {
                            showState = "2";
                            // Each tap swaps showState between "1" and "2" and the icon and text
                            // colour with it. uploadRecordWithPhoto sends the value as state.
                            bitmap = ImageProcessing.readBitMap( GlobalApp.getInstance().getContext(), R.drawable.ic_not_sync_timeline);
                            syncImgVi.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            syncTxt.setTextColor(BabyRecordAty.this.getResources().getColor(R.color.sync_txt));
                        }else {
                            showState = "1";
                            bitmap = ImageProcessing.readBitMap( GlobalApp.getInstance().getContext(), R.drawable.ic_sync_timeline);
                            syncImgVi.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            syncTxt.setTextColor(BabyRecordAty.this.getResources().getColor(R.color.nv_head_bg));
                        }
                    }
                });

                recordContentTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
                recordContentTxt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Shows the characters left, e.g. 12 typed gives "28".
                        leftInputTxt.setText(""+(40-recordContentTxt.getText().length()));
                    }
                });
                choosePhoto();
            }else {
                normalRecordLayout.setVisibility(View.VISIBLE);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        //外部传入的图片
        try {
            // An image handed in by another screen is loaded the same way as a camera shot: it is
            // appended to imgURIList and resolved from the last entry.
            Uri uri = (Uri) getIntent().getExtras().getParcelable("IMG_URI");
            if(uri != null) {
                imgURIList.add(uri);
                loadImageFromUri();
                Message msg = Message.obtain();
                msg.what = LOAD_LOCAL_PHOTO;
                babyRecordHandler.sendMessage(msg);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(recordContentTxt);
                BabyRecordAty.this.onBackPressed();
            }
        });

        // Clicks are ignored while isUploading is 1. Otherwise the screen needs text or at least
        // one photo, and asks before uploading when Wi-Fi is off.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isUploading == 0) {
                    descContent = recordContentTxt.getText().toString();
                    if(verifyLegality()) {
                        if (isWiFiActive(GlobalApp.getInstance().getContext())) {
                            doUpload();
                        } else {
                            showNoticeDialog();
                        }
                    }else {
                        ToastUtils.showShort("至少填写一段描述或者上传一张图片", BabyRecordAty.this, bodyLayout);
                    }
                }
            }
        });
        //默认动作的跳转
        switch (type) {
            case 1:
                // 图片
                babyRecordHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        choosePhoto();
                    }
                }, 100);
                break;
            case 2:
                //拍照
                babyRecordHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        takeAPhoto();
                    }
                }, 100);
                break;
            default:
                break;
        }
    }

    /**
     * True when there is text or the grid adapter lists at least one picture. In edit mode that
     * list is picArr.
     */
    private boolean verifyLegality() {
        return !(recordContentTxt.getText().toString().length() <= 0 && recordPicAdapter.urlList.size() <= 0);
    }

    /**
     * Util.showDialog reports back through this handler; only message 1 goes on with the upload.
     */
    private void showNoticeDialog() {
        Util.showDialog(this, "提示", "您现在未连接wifi，确定继续上传吗？", 2, new Handler()
        {
            @Override
            public void dispatchMessage(Message msg)
            {
                if (msg.what == 1) {
                    doUpload();
                }
            }
        });
    }

    /**
     * Returns true when nothing was edited: the description, date and privacy all still equal the
     * values received from the intent.
     */
    private boolean checkUpdated() {
        return originDescContent.equals(descContent)&&originPostDated.equals(postDated)&&originPrivilege == privilege;
    }

    /**
     * Chooses the request. Types "0" and "3" with photos use the multipart upload on a new thread,
     * unless the only photo is the prefilled today picture, which goes as JSON. Without photos
     * they use the JSON post; an unchanged type "3" gets a toast instead. Type "1" posts an update
     * if something changed.
     */
    private void doUpload() {
        KeyboardUtils.hideKeyboard(recordContentTxt);
        if("0".equals(recordType) || "3".equals(recordType)) {
          if(picUrlsArrayList.size()>0) {
            confirmBtn.setVisibility(View.GONE);
            finishBar.setVisibility(View.VISIBLE);
            uploadlLayout.setVisibility(View.VISIBLE);
            if("1".equals(today)) {
                if(picUrlsArrayList.size() == 1 && picUrlsArrayList.get(0).equals(todayPic)) {
                    uploadRecord();
                }else {
                    // The multipart post uses blocking HttpClient calls, so it runs off the main
                    // thread and reports back only through babyRecordHandler.
                    new Thread() {
                        @Override
                        public void run() {
                            uploadRecordWithPhoto();
                        }
                    }.start();
                }
            }else {
                new Thread() {
                    @Override
                    public void run() {
                        uploadRecordWithPhoto();
                    }
                }.start();
            }
          }else {
              if("3".equals(recordType)) {
                  if(checkUpdated()) {
                      ToastUtils.showShort("没有做任何修改", this, bodyLayout);
                  }else {
                      uploadRecord();
                  }
              }else {
                  uploadRecord();
              }
          }
        } else {
            if ("1".equals(recordType)) {
                //无修改检测
                if(checkUpdated()) {
                    ToastUtils.showShort("没有做任何修改", this, bodyLayout);
                }else {
                    updateRecord();
                }
            }
        }
    }

    /**
     * Sends the record as JSON with head and data sections. The whole string goes in the form
     * field "data" of a Volley POST to the RECORD_ADD API. The response is handled on Volley's
     * delivery thread, and the result is passed on through babyRecordHandler.
     */
    private void uploadRecord() {
        confirmBtn.setVisibility(View.GONE);
        finishBar.setVisibility(View.VISIBLE);
        uploadlLayout.setVisibility(View.VISIBLE);
        JSONArray tagArray = new JSONArray();
        tagArray.put(tagId);
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        try {
            // Only non-new records carry their existing feedid.
            if(!"0".equals(recordType)) {
                dataParam.put("feedid",feedId);
            }
            // The today entry point marks the post with sys -118. When its single picture is the
            // prefilled one, that picture is referenced through pics_add instead of being
            // uploaded.
            if("1".equals(today)) {
                dataParam.put("sys", -118);
                if(picUrlsArrayList.size() == 1) {
                    JSONArray pics_add = new JSONArray();
                    pics_add.put(todayPic);
                    dataParam.put("pics_add", pics_add.toString());
                    Log.i(TAG, "Post Today:" + picUrlsArrayList.size() + " " + pics_add.toString());
                }
            }
            dataParam.put("longitude", longitude);
            dataParam.put("latitude", latitude);
            dataParam.put("desc", descContent);
            // Any non-zero privilege is sent as "4", the only private value the toggle produces.
            dataParam.put("privilege", privilege == 0 ? "0" : "4");
            dataParam.put("tag_id", tagArray.toString());
            dataParam.put("platform", 2);
            dataParam.put("version", VersionUtils.getVersionName());
            dataParam.put("type","3");
            dataParam.put("baby_id", BabyCoolFragment.babyId);
            dataParam.put("post_dated",postDatedTimeStamps);
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch(Exception e) {
            e.printStackTrace();
        }
        String data = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", data);
        RequestManager.addRequest(new StringPostRequest(MAPI.APIS.get("RECORD_ADD"), new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // ret "1" means success. Otherwise the server's err_msg is shown through an
                    // ERROR message.
                    if(object.getString("ret").equals("1")) {
                        Message msg = Message.obtain();
                        try {
                            // The show title and id are optional in the reply; a missing show
                            // object is logged and skipped.
                            MConstant.M_SHOW_TITLE = object.getJSONObject("show").getString("title");
                            MConstant.M_SHOW_ID = object.getJSONObject("show").getInt("show_id");
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        String feedId = null;
                        try {
                            feedId = object.getJSONObject("data").getString("feedid");
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        if(feedId != null) {
                            SingleRecord record = new SingleRecord();
                            record.feedid = feedId;
                            record.dated = postDated;
                            record.rel_name = "我";
                            record.desc = descContent;
                            record.pics = new ArrayList<String>();
                            record.pics_o = new ArrayList<String>();
                            record.pic_num = "0";
                            // Exactly one picture here can only be the today picture. Such a
                            // record is typed "1" with one pic; otherwise it is a text-only type
                            // "3".
                            if(picUrlsArrayList.size() == 1) {
                                record.pics.add(todayPic);
                                record.pics_o.add(todayPic);
                                record.pic_num = "1";
                                record.type = "1";
                            }else {
                                record.type = "3";
                            }
                            record.zan = "";
                            record.newyear = "";
                            record.comment = new ArrayList<>();
                            record.can_up = "1";

                            record.share = new Share();
                            // The share fields and bstate are read without their own try, so a
                            // reply without them ends in the outer JSONException catch, and
                            // neither message below is sent.
                            record.share.pic = object.getJSONObject("data").getJSONObject("share").getString("pic");
                            record.share.actid =  object.getJSONObject("data").getJSONObject("share").getString("actid");
                            record.share.title = object.getJSONObject("data").getJSONObject("share").getString("title");
                            record.share.content = object.getJSONObject("data").getJSONObject("share").getString("content");
                            record.share.url = object.getJSONObject("data").getJSONObject("share").getString("url");
                            record.bstate = object.getJSONObject("data").getString("bstate");
                            Message message = Message.obtain();
                            message.what = 1118;
                            message.obj = record;
                            // Code 1118 hands the ready-made SingleRecord to BabyCoolFragment's
                            // handler, so the timeline can show it without reloading.
                            BabyCoolFragment.babyCoolFragmentInstance.operateHandler.sendMessage(message);
                            MConstant.postFeedId = feedId;
                        }
                        msg.what = UPLOAD_SUC;
                        babyRecordHandler.sendMessage(msg);
                    }else {
                        Message msg = Message.obtain();
                        msg.what = ERROR;
                        msg.obj = object.getString("err_msg");
                        babyRecordHandler.sendMessage(msg);
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        sendUploadError();
                    }
                }, dataMap) {
            // Each request carries the shared headers built by GlobalApp for this activity.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GlobalApp.getInstance().getHeader(BabyRecordAty.this);
            }
        }, "");
    }

    /**
     * Posts the edited description, date, privacy and tag of an existing record (type "1") to the
     * same RECORD_ADD API. On success it rebuilds the local record from the server's picture list.
     */
    private void updateRecord() {
        confirmBtn.setVisibility(View.GONE);
        finishBar.setVisibility(View.VISIBLE);
        uploadlLayout.setVisibility(View.VISIBLE);
        JSONArray tagArray = new JSONArray();
        tagArray.put(tagId);
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();
        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        if(picArr != null) {
            for (int i = 0; i < picArr.size(); i++) {

            }
        }
        try {
            dataParam.put("feedid",feedId);
            dataParam.put("longitude", longitude);
            dataParam.put("latitude", latitude);
            dataParam.put("desc", descContent);
            dataParam.put("privilege", privilege == 0 ? "0" : "4");
            dataParam.put("tag_id", tagArray.toString());
            dataParam.put("platform", 2);
            dataParam.put("version", VersionUtils.getVersionName());
            dataParam.put("type","1");
            dataParam.put("post_dated",postDatedTimeStamps);
            dataParam.put("baby_id", BabyCoolFragment.babyId);
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        } catch(Exception e) {
            e.printStackTrace();
        }
        String data = param.toString();
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", data);
        System.out.println("dataMap:"+dataMap);
        RequestManager.addRequest(new StringPostRequest(MAPI.APIS.get("RECORD_ADD"), new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if(object.getString("ret").equals("1")) {
                        Message msg = Message.obtain();
                        String feedId = null;
                        try {
                            feedId = object.getJSONObject("data").getString("feedid");
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        if(feedId != null) {
                            SingleRecord record = new SingleRecord();
                            record.feedid = feedId;
                            record.dated = postDated;
                            record.rel_name = "";
                            record.desc = descContent;
                            record.type = "3";
                            record.pics = new ArrayList<String>();
                            record.pics_o = new ArrayList<String>();
                            record.zan = "";
                            record.newyear = "";
                            record.comment = new ArrayList<>();
                            record.can_up = "1";

                            record.share = new Share();
                            record.share.pic = object.getJSONObject("data").getJSONObject("share").getString("pic");
                            record.share.actid = object.getJSONObject("data").getJSONObject("share").getString("actid");
                            record.share.title = object.getJSONObject("data").getJSONObject("share").getString("title");
                            record.share.content = object.getJSONObject("data").getJSONObject("share").getString("content");
                            record.share.url = object.getJSONObject("data").getJSONObject("share").getString("url");
                            // Only the first 9 pictures get a thumbnail URL, built by inserting
                            // _a_360x360 before .jpg, e.g. "x/p.jpg" becomes "x/p_a_360x360.jpg".
                            // Every original goes into pics_o, and any picture at all turns the
                            // record type to "1".
                            for(int i=0;i<object.getJSONObject("data").getJSONArray("pics_o").length();i++) {
                                String pic_url = (String)object.getJSONObject("data").getJSONArray("pics_o").get(i);
                                if(record.pics.size() < 9) {
                                    record.pics.add(pic_url.replace(".jpg", "_a_360x360.jpg"));
                                }
                                record.pics_o.add(pic_url);
                                record.type = "1";
                            }
                            // pic_num counts all originals, not only the at most 9 thumbnails.
                            record.pic_num = String.valueOf(record.pics_o.size());
                            record.bstate = object.getJSONObject("data").getString("bstate");
                            Message message = Message.obtain();
                            message.what = 1118;
                            message.obj = record;
                            BabyCoolFragment.babyCoolFragmentInstance.operateHandler.sendMessage(message);
                        }
                        msg.what = UPDATE_SUC;
                        babyRecordHandler.sendMessage(msg);
                    }else {
                        Message msg = Message.obtain();
                        msg.what = ERROR;
                        msg.obj = object.getString("err_msg");
                        babyRecordHandler.sendMessage(msg);
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                sendUploadError();
            }
        }, dataMap) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GlobalApp.getInstance().getHeader(BabyRecordAty.this);
            }
        }, "");
    }

    /**
     * Builds a multipart form with one string part per field and one file part per local photo,
     * and posts it with Apache HttpClient on the calling worker thread. Success, server errors,
     * timeouts and I/O errors all end as messages to babyRecordHandler.
     */
    private void uploadRecordWithPhoto() {
        // Set on the worker thread as soon as the upload starts, so further confirm clicks are
        // ignored.
        isUploading = 1;
        String apiUpimg = "http://comment.photo-site.example/photo/api/upload_multi.php";
        List<Part> partList = new ArrayList<Part>();
        JSONObject exifArray = new JSONObject();
        String model = Build.MODEL;
        try {
            exifArray.put("LensModel", model);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        JSONObject exifInfo = new JSONObject();
        try {
            // Round-trips the object through its string form, so each exif part carries the same
            // JSON with the device model.
            exifInfo = new JSONObject(exifArray.toString());
        } catch(JSONException e) {
            e.printStackTrace();
        }
        for(int i = 0; i < picUrlsArrayList.size(); i++) {
            // Exif parts are numbered from 1, one per entry in the list, e.g. photo_exif1 to
            // photo_exif3 for three photos.
            partList.add(new StringPart("photo_exif" + (i + 1), exifInfo.toString()));
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(tagId);
        if(!"0".equals(recordType)) {
            partList.add(new StringPart("feedid",feedId));
        }
        partList.add(new StringPart("photo_num", "" + picUrlsArrayList.size()));
        partList.add(new StringPart("action", "upload"));
        partList.add(new StringPart("pj_id", "141"));
        // p_type is "2" in normal mode and "4" in box mode.
        partList.add(new StringPart("p_type", ("".equals(showId))?"2":"4"));
        partList.add(new StringPart("platform", "2"));
        partList.add(new StringPart("version", VersionUtils.getVersionName()));
        partList.add(new StringPart("latitude", latitude.toString()));
        partList.add(new StringPart("longitude", longitude.toString()));
        partList.add(new StringPart("state", showState));
        partList.add(new StringPart("show_id", showId));
        StringPart part = new StringPart("desc", descContent);
        // The description may contain non-ASCII text, so its part is explicitly encoded as UTF-8.
        part.setCharSet("utf-8");
        partList.add(part);
        partList.add(new StringPart("tag_id", jsonArray.toString()));
        partList.add(new StringPart("baby_id",BabyCoolFragment.babyId));
        partList.add(new StringPart("post_dated",postDatedTimeStamps));
        partList.add(new StringPart("privilege", privilege == 0 ? "0" : "4"));
        // For the today entry point, a prefilled picture at index 0 is sent by reference through
        // pics_add. Only entries from index 1 on are attached as files, named photo2 onwards,
        // which keeps file numbers matching their list positions.
        if( "1".equals(today) ) {
            partList.add(new StringPart("sys", "-118"));
            if(picUrlsArrayList.get(0).equals(todayPic)) {
                JSONArray pics_add = new JSONArray();
                pics_add.put(todayPic);
                partList.add(new StringPart("pics_add",pics_add.toString()));
                for(int i = 1; i < picUrlsArrayList.size(); i++) {
                    File file = new File(picUrlsArrayList.get(i));
                    try {
                        // A path that no longer exists is logged and left out, so the upload goes
                        // on with fewer file parts than photo_num says.
                        partList.add(new FilePart("photo" + (i + 1), file));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                for(int i = 0; i < picUrlsArrayList.size(); i++) {
                    File file = new File(picUrlsArrayList.get(i));
                    try {
                        partList.add(new FilePart("photo" + (i + 1), file));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else {
            for(int i = 0; i < picUrlsArrayList.size(); i++) {
                File file = new File(picUrlsArrayList.get(i));
                try {
                    partList.add(new FilePart("photo" + (i + 1), file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        PostMethod filePost = new PostMethod(apiUpimg);
        HttpClient client = new HttpClient();
        // Connecting may take up to 20 s; once connected, reads may wait up to 600 s so large
        // multi-photo uploads are not cut off.
        client.getHttpConnectionManager().getParams().setConnectionTimeout(20000);
        client.getHttpConnectionManager().getParams().setSoTimeout(600000);
        // Copies the cookie that the WebView stored for the photo site onto the request. The sync
        // manager is started first so the stored cookies are available.
        CookieSyncManager.createInstance(this).startSync();
        CookieManager cm = CookieManager.getInstance();
        String cookie = cm.getCookie("http://m.photo-site.example");
        filePost.setRequestHeader("Cookie",cookie);
        filePost.setRequestHeader("User-Agent", GlobalApp.getUserAgent() + " Example_baby/" + "1.0" + "(Android;" + "Build 1;" + "Version " + VersionUtils.getVersionName() + ";)");
        Part[] parts = partList.toArray(new Part[0]);
        System.out.println("Parts:"+partList.toString());
        filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
        try {
            // Any status other than 200 and any reply that is not JSON end as the generic failure
            // message.
            int status = client.executeMethod(filePost);
            if(status == HttpStatus.SC_OK) {
                String result = filePost.getResponseBodyAsString();
                System.out.println("Result:"+result);
                try {
                    JSONObject object = new JSONObject(result);
                    if(object.getString("ret").equals("1")) {
                        Message msg = Message.obtain();
                        try {
                            MConstant.M_SHOW_TITLE = object.getJSONObject("show").getString("title");
                            MConstant.M_SHOW_ID = object.getJSONObject("show").getInt("show_id");
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        String feedId = null;
                        try {
                            feedId = object.getJSONObject("data").getString("feedid");
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        if(feedId != null) {
                            SingleRecord record = new SingleRecord();
                            record.feedid = feedId;
                            record.dated = postDated;
                            record.rel_name = "我";
                            record.desc = descContent;
                            record.type = "1";
                            record.pics = new ArrayList<String>();
                            record.pics_o = new ArrayList<String>();
                            record.zan = "";
                            record.newyear = "";
                            record.comment = new ArrayList<>();
                            record.can_up = "1";
                            record.share = new Share();
                            // Unlike uploadRecord, each optional block of the reply has its own
                            // try, so a missing share, pics_o or bstate still lets the record and
                            // the success message go out.
                            try {
                                record.share.pic = object.getJSONObject("data").getJSONObject("share").getString("pic");
                                record.share.actid = object.getJSONObject("data").getJSONObject("share").getString("actid");
                                record.share.title = object.getJSONObject("data").getJSONObject("share").getString("title");
                                record.share.content = object.getJSONObject("data").getJSONObject("share").getString("content");
                                record.share.url = object.getJSONObject("data").getJSONObject("share").getString("url");
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                for(int i=0;i<object.getJSONObject("data").getJSONArray("pics_o").length();i++) {
                                    String pic_url = (String)object.getJSONObject("data").getJSONArray("pics_o").get(i);
                                    if(record.pics.size() < 9) {
                                        // .png is checked before .jpg. Names with neither
                                        // extension keep their URL unchanged as the thumbnail. As
                                        // in updateRecord, only the first 9 get thumbnails.
                                        if(pic_url.contains(".png")) {
                                           record.pics.add(pic_url.replace(".png", "_a_360x360.png"));
                                        }else if(pic_url.contains(".jpg")) {
                                            record.pics.add(pic_url.replace(".jpg", "_a_360x360.jpg"));
                                        }else {
                                            record.pics.add(pic_url);
                                        }
                                    }
                                    record.pics_o.add(pic_url);
                                }
                                record.pic_num = String.valueOf(record.pics_o.size());
                            }catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            try {
                                record.bstate = object.getJSONObject("data").getString("bstate");
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            Message message = Message.obtain();
                            message.what = 1118;
                            message.obj = record;
                            BabyCoolFragment.babyCoolFragmentInstance.operateHandler.sendMessage(message);
                        }
                        // Stored even when the reply had no feedid, in which case it becomes null.
                        MConstant.postFeedId = feedId;
                        msg.what = UPLOAD_SUC;
                        babyRecordHandler.sendMessage(msg);
                    }else {
                        Message msg = Message.obtain();
                        msg.what = ERROR;
                        msg.obj = object.getString("err_msg");
                        babyRecordHandler.sendMessage(msg);
                    }
                } catch(JSONException e) {
                    e.printStackTrace();
                    sendUploadError();
                }
            } else {
                sendUploadError();
            }
        } catch(ConnectTimeoutException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = UPLOAD_TIMEOUT;
            babyRecordHandler.sendMessage(msg);
        } catch(HttpException e) {
            e.printStackTrace();
            sendUploadError();
        } catch(IOException e) {
            e.printStackTrace();
            sendUploadError();
        } finally {
            // The connection is released on every path, including failures.
            filePost.releaseConnection();
        }
    }

    /**
     * Shared failure path: the ERROR message restores the confirm button and shows a fixed retry
     * text.
     */
    private void sendUploadError() {
        Message msg = Message.obtain();
        msg.what = ERROR;
        msg.obj = "提交失败，请重试";
        babyRecordHandler.sendMessage(msg);
    }

    /***
     * 加载拍照或从相册选择的图片
     */
    private void loadLocalPhoto(int requestCode,int resultCode,Intent data) {
        String imgPath;
        // For the album and camera codes this runs even on a cancelled result, so the camera
        // branch can delete its unused URI. A single pick needs RESULT_OK.
        if((resultCode == RESULT_OK || requestCode == PICK_MULTI_IMAGE || requestCode == TAKE_IMAGE)) {
            try{
                //多图片选择
                if(requestCode == PICK_MULTI_IMAGE){
                    // Each chosen MediaStore id is looked up for its file path. Paths already in
                    // the list are counted in repeatNum instead of added. Example: picking 3
                    // images of which 1 is already shown adds 2, and the toast reports 1 repeat.
                    if(CHOOSE_PHOTOS.size() > 0) {
                        ContentResolver cr = getContentResolver();
                        for(int id : CHOOSE_PHOTOS) {
                            int isCopy = 0;
                            String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
                            // A deleted or unknown id gives an empty cursor and is skipped
                            // silently.
                            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=" + id, null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                    for(int i = 0; i < picUrlsArrayList.size(); i++) {
                                        if(picUrlsArrayList.get(i).equals(imgPath)) {
                                            isCopy = 1;
                                            repeatNum++;
                                        }
                                    }
                                    if(isCopy == 0) {
                                        picUrlsArrayList.add(imgPath);
                                    }
                                }
                                cursor.close();
                            }
                        }
                        // Cleared so the same ids are not added again on a later result.
                        CHOOSE_PHOTOS = null;
                        CHOOSE_PHOTOS = new ArrayList<Integer>();
                    }
                    System.out.println("HELLO1");
                //拍照选择
                }else if(requestCode == TAKE_IMAGE){
                    // On success the shot saved at the last inserted URI is added. On cancel, the
                    // empty MediaStore row made by takeAPhoto is deleted and dropped from the
                    // list.
                    if(resultCode == RESULT_OK) {
                        loadImageFromUri();
                    } else {
                        getContentResolver().delete(imgURIList.get(imgURIList.size() - 1), null, null);
                        imgURIList.remove(imgURIList.size() - 1);
                    }
                //单图片选择
                }else if(requestCode == PICK_SINGLE_IMAGE){
                    // The single picker returns a content URI that PhotoUtils turns into a file
                    // path. No duplicate check is done here.
                    Uri originalUri = data.getData();
                    if(originalUri != null) {
                        imgPath = PhotoUtils.getPath(GlobalApp.getInstance().getContext(), originalUri);
                        picUrlsArrayList.add(imgPath);
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves the most recent URI in imgURIList to a file path and appends it. An empty
     * imgURIList throws here.
     */
    private void loadImageFromUri() {
        String imgPath = PhotoUtils.getPath(GlobalApp.getInstance().getContext(), imgURIList.get(imgURIList.size() - 1));
        picUrlsArrayList.add(imgPath);
        CHOOSE_PHOTOS = null;
        CHOOSE_PHOTOS = new ArrayList<Integer>();
    }
    /**
     * 添加照片(拍照或者相册)
     */
    private void addPhoto() {
        // With external storage mounted, the user chooses camera or album. Without it, only the
        // system picker for a single image is offered, since takeAPhoto needs a MediaStore entry
        // on external storage.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(sdCardExist) {
            String[] list = new String[]{"拍照","相册"};
            // position tracks the radio choice and starts at 0 (camera), matching the preselected
            // item, so confirming without a tap takes a photo.
            position = 0;
            new AlertDialogPro.Builder(BabyRecordAty.this, R.style.Theme_AlertDialogPro_Material_Light)
                    .setTitle("选择照片")
                    .setSingleChoiceItems(list, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            position = which;
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                        }
                    })
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            switch(position) {
                                case 0:
                                    takeAPhoto();
                                    break;
                                case 1:
                                    choosePhoto();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).show();
        } else {
            Intent album = new Intent(Intent.ACTION_GET_CONTENT);
            album.setType("image/*");
            startActivityForResult(album, PICK_SINGLE_IMAGE);
        }
    }

    private void choosePhoto() {
        Intent intent = new Intent(BabyRecordAty.this, RecordAlbumAty.class);
        Bundle bundle = new Bundle();
        // The album gets the number of slots left out of 9, e.g. 4 photos already chosen gives a
        // limit of 5.
        bundle.putInt("limit", 9 - picUrlsArrayList.size());
        intent.putExtras(bundle);
        BabyRecordAty.this.startActivityForResult(intent, PICK_MULTI_IMAGE);
    }

    /**
     * Inserts an empty image row first and passes its URI as EXTRA_OUTPUT, so the camera writes
     * the full-size picture there. Any failure, such as no external storage, shows the
     * insert-SD-card toast.
     */
    private void takeAPhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            imgURIList.add(getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgURIList.get(imgURIList.size() - 1));
            startActivityForResult(intent, TAKE_IMAGE);
         } catch(Exception e) {
            ToastUtils.showShort("请插入SD卡～", BabyRecordAty.this);
        }
    }

    /**
     * Feeds the photo grid. In local mode the cells are the picked file paths plus a trailing add
     * tile; in remote mode they are only the given URLs.
     */
    public class RecordPicAdapter extends BaseAdapter {
        public ArrayList<String> urlList;
        private int width;
        private Bitmap bitmap;
        private boolean isLocal;

        public RecordPicAdapter(ArrayList<String> urlList,boolean isLocal) {
            this.urlList = urlList;
            this.isLocal = isLocal;
            // The cell size is a third of the screen width minus 100 dp of margins. Example: a
            // 1080-pixel screen where 100 dp is 300 pixels gives (1080 - 300) / 3 = 260-pixel
            // cells.
            width = (GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 100)) / 3; //max:three
        }


        @Override
        public int getCount() {
            // Local mode reserves one extra position for the add tile, so 3 photos make 4 cells.
            return isLocal ? urlList.size() + 1 : urlList.size();
        }

        @Override
        public Object getItem(int i) {
            // Items are never looked up through this method. Click handling reads picUrlsArrayList
            // by position instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built for every cell, so recycled views are not reused.
            ImageView imageView = new ImageView(BabyRecordAty.this);
            if(isLocal) {
                // Local cells load from the static picUrlsArrayList, which LOAD_LOCAL_PHOTO keeps
                // identical to urlList.
                if(position != urlList.size()) {
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(width,width);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    FinalBitmapManager.LoadImage(imageView,picUrlsArrayList.get(position));
                }else {
                    // At 9 photos the add cell is still counted but left as a bare ImageView
                    // without size or image.
                    if(urlList.size() < 9) {
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
                        imageView.setLayoutParams(params);
                        bitmap = ImageProcessing.readBitMap(BabyRecordAty.this, R.drawable.ic_record_addpic);
                        imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                }
            }else {
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
                imageView.setLayoutParams(params);
                // The loading placeholder is switched before each remote load, so remote cells
                // show the avatar placeholder while downloading.
                FinalBitmapManager.changeLoadingImage(R.drawable.avatar_loading);
                FinalBitmapManager.LoadImage(imageView, urlList.get(position));
            }
            return imageView;
        }
    }
}
