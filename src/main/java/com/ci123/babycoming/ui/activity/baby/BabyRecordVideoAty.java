/*
 * Lets the user attach a description, date, activity tag and public or private setting to a video
 * and submit it as a growth record. For a new record (recordType "0"), confirming uploads the
 * video file on a background thread through BabyCoolFragment.vcopClient. Progress, success and
 * failure come back as messages to uploadHandler, and success calls sendMessageToServe, which
 * posts the record JSON with the returned file id. When editing, confirming skips the upload and
 * posts the fields, but only if something changed. On a successful post the new record goes to
 * BabyCoolFragment's handler and the activity finishes, and pending requests under REQUEST_TAG are
 * cancelled in onDestroy.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringPostRequest;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.model.Share;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.ui.activity.recorder.FFmpegRecorderActivity;
import com.ci123.babycoming.ui.activity.recorder.Util;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.util.KeyboardUtils;
import com.ci123.babycoming.util.MyDateUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.widget.custom.ToggleButton;
import com.ci123.babycoming.widget.view.ProgressWheel;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.iqiyi.sdk.android.vcop.api.ReturnCode;
import com.iqiyi.sdk.android.vcop.api.UploadResultListener;
import com.iqiyi.sdk.android.vcop.api.VCOPException;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *拍摄视频记录成长
 */
public class BabyRecordVideoAty extends BaseActivity implements DatePickerDialog.OnDateSetListener{
	/*控件绑定 Start */
	@InjectView (R.id.closeBtn)
	Button closeBtn;
	@InjectView (R.id.confirmBtn)
	Button confirmBtn;
	@InjectView(R.id.headTitleTxt)
	TextView headTitleTxt;
	@InjectView(R.id.bodyLayout)
	RelativeLayout bodyLayout;
	@InjectView(R.id.babyDoWhatTxt)
	TextView babyDoWhatTxt;
	@InjectView(R.id.uploadLayout)
	RelativeLayout uploadLayout;
	@InjectView(R.id.uploadingProgress)
	ProgressWheel uploadingProgress;
	@InjectView(R.id.uploadTxt)
	TextView uploadTxt;
	@InjectView(R.id.previewImgVi)
	ImageView previewImgVi;
	@InjectView(R.id.descTxt)
	EditText descTxt;
	@InjectView(R.id.finishBar)
	ProgressBar finishBar;
	@InjectView(R.id.timeLayout)
	RelativeLayout timeLayout;
	@InjectView(R.id.timeTxt)
	TextView timeTxt;
	@InjectView(R.id.privacyBtn)
	ToggleButton privacyBtn;
	@InjectView(R.id.privacyTxt)
	TextView privacyTxt;
	@InjectView(R.id.tagLayout)
	RelativeLayout tagLayout;
	/*控件绑定End */
	private int originPrivilege = 0;//原始可视状态
	/**
	 * 0 means public and 4 means private, matching what the toggle listener sets and what
	 * sendMessageToServe posts.
	 */
	private int privilege = 0;//可视状态
	private int tagId = 0;//做的事情的标签ID
	private String path;//视频文件的path
	private String descContent = "";//内容的文字
	private String originDescContent = "";//原始的描述
	private String recordType = "0";//0:播放页跳转来的 	1:列表页修改数据
	private String feedId = "0";//数据的ID
	private String desc = "";//描述
	private final String REQUEST_TAG = "RECORDER";
	private Float latitude;//纬度
	private Float longitude;//经度
	/**
	 * 1 while an upload and post are in progress, which makes the confirm button do nothing; only
	 * uploadVideo sets it to 1, and both failure paths set it back to 0.
	 */
	private int isPublish = 0;//是否已经在提交
	/**
	 * Set from the upload client's return value on the worker thread, then again from the success
	 * message before the record is posted as video_id.
	 */
	private String fileid;
	private Bitmap bitmap;//预览图
	private Map<String, String> metadata;
	@SuppressWarnings("unused")
	private int isFromChooseVideo = 0;
	/**
	 * Request code for the tag picker, matched in onActivityResult.
	 */
	private final int DO_WHAT = 106;//去做什么
	private String postDated = "";//时间
	private String originPostDated = "";//原始时间
	/**
	 * Seconds since the epoch as a string, posted as post_dated.
	 */
	private String postDatedTimeStamps = "";//时间戳
	/**
	 * When non-empty it is loaded as the preview instead of taking a frame from the local video.
	 */
	private String thumb = ""; //缩略图

	/**
	 * Message codes: 100 carries progress in arg1, 101 carries the uploaded file id in obj, 102
	 * carries an error text in obj. The upload listener only sends messages, so all view changes
	 * happen here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uploadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
            if(msg != null){
				int type = msg.what;
				float progress = (float) msg.arg1;
				switch (type) {
				case 100:
					// Progress arrives as 0 to 100 and is scaled to 0 to 360; the wheel gets only
					// the difference since the last report. For example, 50 after 25 gives
					// round(180) − round(90) = 90.
					int incrementProgress = Math.round(progress/100*360) - lastProgress;
					lastProgress = Math.round(progress/100*360); 
					uploadingProgress.incrementProgress(incrementProgress);
					break;
				case 101:
					uploadingProgress.setVisibility(View.INVISIBLE);
					uploadTxt.setText("视频上传成功，正在提交内容~");
					// The record is only posted after the video upload succeeded, since it carries
					// the uploaded file id, which comes with this message. Nothing is posted once
					// the user has chosen to abandon the upload.
					fileid = (String) msg.obj;
					if (!isFinishing()) sendMessageToServe();
					break;
				case 102:
					uploadLayout.setVisibility(View.GONE);
					ToastUtils.showShort("上传失败，请稍后再试");
					// The failure text is reported to the error endpoint before the UI is reset.
					String errorString = msg.obj.toString();
					sendErrorToServe(errorString);
					// Clearing isPublish, re-enabling the text and showing the confirm button again
					// lets the user submit again.
					isPublish = 0;
					finishBar.setVisibility(View.GONE);
					confirmBtn.setVisibility(View.VISIBLE);
					descTxt.setEnabled(true);
					break;
				default:
					break;
				}		
            }
		}
	};
	/**
	 * The scaled value last passed to the wheel; uploadVideo sets it to 0 along with the wheel's
	 * count so the first increment starts from zero.
	 */
	private static int lastProgress = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_add_baby_record_video);
		// Views must be injected and the extras read before initView, since initEdit fills the
		// views from those values.
		ButterKnife.inject(this);
		initVariable();//初始化变量
		initView();//初始化控件
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call to mark the page session for analytics.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * 初始化变量
	 */
	private void initVariable() {
		// If the intent carries no extras bundle, the exception is swallowed and every field keeps
		// its default. A failure partway through keeps the values read before it.
		try {
			if(getIntent().getExtras().getString("path") != null){
				this.path = getIntent().getExtras().getString("path");
			}
			// A tagId of 0 counts as "no tag".
			if(getIntent().getExtras().getInt("tagId") != 0){
				this.tagId = getIntent().getExtras().getInt("tagId");
			}
			if(getIntent().getExtras().getString("feedId") != null){
				this.feedId = getIntent().getExtras().getString("feedId");
			}
			if(getIntent().getExtras().getString("thumb") != null){
				this.thumb = getIntent().getExtras().getString("thumb");
			}
			if(getIntent().getExtras().getString("recordType") != null){
				this.recordType = getIntent().getExtras().getString("recordType");
			}
			if(getIntent().getExtras().getString("dated") != null){
				// Setting the current and original values together means an untouched edit matches
				// its originals.
				this.originPostDated = this.postDated = getIntent().getExtras().getString("dated");
			}
			if(getIntent().getExtras().getString("isClose") != null){
				// isClose arrives as a numeric string, for example "4" for private.
				this.originPrivilege = this.privilege = Integer.parseInt(getIntent().getExtras().getString("isClose"));
			}
			if(getIntent().getExtras().getString("descContent") != null){
				this.originDescContent = this.descContent = getIntent().getExtras().getString("descContent");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化输入
	 */
	@SuppressLint("SimpleDateFormat")
	private void initEdit(){
		if(!"0".equals(recordType)){
			headTitleTxt.setText("修改记录");
		}else{
			headTitleTxt.setText("添加纪录");
		}
		if(!"".equals(descContent)){
			descTxt.setText(descContent);
		}
		if(tagId != 0){
			// Ids above 32 index baby_first_do_what from 33, and others index baby_do_what from
			// 17. For example, 35 reads entry 2 of the first array and 20 reads entry 3 of the
			// second.
			if(tagId > 32){
				String[] babyDoWhatArray = getResources().getStringArray(R.array.baby_first_do_what);
				babyDoWhatTxt.setText("宝宝在"+babyDoWhatArray[tagId-33]);
			}else{
				String[] babyDoWhatArray = getResources().getStringArray(R.array.baby_do_what);
				babyDoWhatTxt.setText("宝宝第一次"+babyDoWhatArray[tagId-17]);
			}
		}else{
			// When editing a record that has no tag, the tag line is hidden, because tags can only
			// be chosen for new records.
			if(!"0".equals(recordType)){
				babyDoWhatTxt.setVisibility(View.GONE);
			}
		}
		SimpleDateFormat sdf = null;
		Date curDate = null;
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		// An empty or unparsable postDated falls back to today, and postDated is rewritten to
		// today in the same yyyy-MM-dd pattern.
		try {
			curDate = sdf.parse(postDated);
		} catch (ParseException e) {
			curDate = new Date();
			postDated = new SimpleDateFormat("yyyy-MM-dd").format(curDate);
		}
		// The label uses a different display pattern from the stored yyyy-MM-dd value.
		timeTxt.setText(new SimpleDateFormat("yyyy年MM月dd日").format(curDate));
		long time = curDate.getTime();//转换成时间戳
		this.postDatedTimeStamps = time + "";
		// The millisecond count divided by 1000 gives Unix seconds, e.g. 1420070400000 becomes
		// "1420070400".
		this.postDatedTimeStamps = "" + (time / 1000);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		initEdit();
		// The toggle being on means public (privilege 0), and off means private.
		if(this.privilege  == 0){
			this.privacyTxt.setText("公开");
			privacyBtn.toggleOn();
		}else{
			this.privacyTxt.setText("私密");
			privacyBtn.toggleOff();
		}
		this.privacyTxt.setText(this.privilege==0 ? "公开":"私密");
		
		// The stored coordinates are only read here and are sent unchanged with the record.
		this.latitude = readSharedPreferences("latitude", 1);//取地理位置
		this.longitude = readSharedPreferences("longitude", 1);
		
		//设置可见状态
		privacyBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if(on){
					privacyTxt.setText("公开");
					privilege = 0;
				}else{
					privacyTxt.setText("私密");
					privilege = 4;
				}
			}
		});
		// An edited record shows its server thumbnail, and a new one shows a 135 by 135 frame cut
		// from the local file at path.
		if(!"".equals(this.thumb)){
			System.out.println("Thumb:"+this.thumb);
			FinalBitmapManager.LoadImage(previewImgVi, this.thumb);
		}else{
			bitmap = getVideoThumbnail(path,135,135,MediaStore.Images.Thumbnails.MICRO_KIND);
			previewImgVi.setImageBitmap(bitmap);
		}
		DisplayMetrics dm = new DisplayMetrics();//获取屏幕分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.saveSharedPreferences("isFirstRecord", "0");//改变录制行为
		
		//取消录视频
		this.closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Only new records get a click listener on the tag row, so the tag cannot be changed when
		// editing.
		if("0".equals(this.recordType)){
			this.tagLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					KeyboardUtils.hideKeyboard(descTxt);
					Intent intent = new Intent(BabyRecordVideoAty.this,BabyDoWhatAty.class);
					startActivityForResult(intent, DO_WHAT);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}
		
		//提交成长纪录
		this.confirmBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideKeyboard(descTxt);
				// Taps during a running submit are ignored.
				if(isPublish == 0){
					showNoticeDialog();
				}
			}
		});
		//选择时间
		Calendar calendar = Calendar.getInstance();
		// The picker opens on today's date. Its year range, 1985 up to the current year, is set
		// again each time it opens.
		final DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),false);
		this.timeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				datePickerDialog.setVibrate(false);
				datePickerDialog.setYearRange(1985, Calendar.getInstance().get(Calendar.YEAR));
				datePickerDialog.show(getSupportFragmentManager(), "");
			}
		});
	}

	/**
	 * 取得返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Missing result data is swallowed, and the label only changes when a non-empty tag text
		// came back.
		if (requestCode == DO_WHAT) {
			String tagTxt = "";
			try {
				tagTxt = data.getExtras().getString("tagTxt");
				tagId = data.getExtras().getInt("tagId");
			} catch (Exception e) {
			}
			// A tag text left empty, for example when the picker returned no data, keeps the
			// current label while tagId may still have changed.
			if(!"".equals(tagTxt))this.babyDoWhatTxt.setText(tagTxt);
		}

	}

	/**
	 * 停止动作
	 */
	private void stop() {
		// When isFromChooseVideo is 0, the recorder is reopened before this screen closes.
		if(isFromChooseVideo == 0){
			Intent intent=new Intent(this, FFmpegRecorderActivity.class);
			startActivity(intent);
		}
		this.finish();
	}

	/**
	 * 退出提示
	 */
	@SuppressLint("HandlerLeak")
	private void showCancellDialog() {
		// New records ask for confirmation, with wording that depends on whether an upload is
		// under way, and stop only when the dialog reports 1. Edits close at once.
		if("0".equals(recordType)){
			Util.showDialog(this, "提示",isPublish == 0? "确定要放弃本视频吗？" : "确定要放弃上传本视频吗？", 2, new Handler() {
				@Override
				public void dispatchMessage(Message msg) {
					if (msg.what == 1) {
						stop();
					}
				}
			});
		}else{
			this.finish();
		}
	}

	@Override 
	public void onBackPressed() {
		KeyboardUtils.hideKeyboard(descTxt);
		showCancellDialog();
	}

	/**
	 * 提示操作
	 */
	@SuppressLint("HandlerLeak")
	private void showNoticeDialog() {
		// For an edit, the text, date and privilege are compared with the values the screen opened
		// with. If all match, only a toast is shown and nothing is posted.
		if(!"0".equals(recordType)){//说明是修改记录
			this.descContent = descTxt.getText().toString();
			if(this.originDescContent.equals(this.descContent) && this.originPostDated.endsWith(this.postDated) && this.originPrivilege == this.privilege){
				ToastUtils.showShort("没有做任何修改",this,this.bodyLayout);
			}else{
				sendMessageToServe();
			}
		}else{
			// New records upload straight away on Wi-Fi, and otherwise only after the user
			// confirms the mobile-data prompt.
			if(this.isWiFiActive(this)){
				uploadVideo();
			}else{
				Util.showDialog(this, "提示","您现在未连接wifi，确定继续上传吗？", 2, new Handler() {
					@Override
					public void dispatchMessage(Message msg) {
						if (msg.what == 1) {
							uploadVideo();
						}
					}
				});
			}	
		}
	}

	/**
	 * 上传视频
	 */
	private void uploadVideo() {
		// The busy UI is shown and isPublish set before the thread starts, so a second tap cannot
		// start another upload.
		this.finishBar.setVisibility(View.VISIBLE);
		this.confirmBtn.setVisibility(View.GONE);
		metadata = new HashMap<String, String>();
		descContent = descTxt.getText().toString();
		// The description typed by the user becomes the uploaded file's name.
		metadata.put("file_name", descContent);
		metadata.put("description", "育儿网视频");
		// The wheel count and lastProgress are reset together so the increments in the handler add
		// up to the current progress.
		uploadingProgress.resetCount();
		lastProgress = 0;
		isPublish = 1;
		uploadLayout.setVisibility(View.VISIBLE);
		new Thread(){ 
			@Override  
			public void run() { 
				// Runs off the main thread. The video_id posted later comes with the success message.
				fileid = BabyCoolFragment.vcopClient.upload(path, metadata,new UploadResultListener() {
          			public void onProgress(String fileId, int progress) {
          				Message msg = new Message();
          				msg.arg1 = progress;
          				msg.what = 100;
          				msg.obj = fileId;
          				uploadHandler.sendMessage(msg);
          			}
          			public void onFinish(String fileId, Bundle value) {
          				// Success is judged by the "code" entry in the result bundle. A failing
          				// code is forwarded as the error text.
          				if (ReturnCode.isSuccess(value.getString("code"))) {
          					Message msg = new Message();
          					msg.what = 101;
          					msg.obj = fileId;
          					uploadHandler.sendMessage(msg);
          				} else {
          					Message msg = new Message();
          					msg.what = 102;
          					msg.obj = value.getString("code");
          					uploadHandler.sendMessage(msg);
          				}
          			}
          			public void onError(VCOPException e) {
          				e.printStackTrace();
          				Message msg = new Message();
          				msg.what = 102;
          				msg.obj = path;
          				uploadHandler.sendMessage(msg);

          			}
          		});
			}
		}.start();
	}
	/**
     * 获取视频缩略图
     * @param videoPath 视频的路径
     * @param width 指定输出视频缩略图的宽度
     * @param height 指定输出视频缩略图的高度度
     * @param kind 参照MediaStore.Images.Thumbnails类中的常量MINI_KIND和MICRO_KIND。
     *            其中，MINI_KIND: 512 x 384，MICRO_KIND: 96 x 96
     * @return 指定大小的视频缩略图
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height,int kind) {
        // createVideoThumbnail takes a frame of the requested kind, and extractThumbnail scales
        // and crops it to width by height. OPTIONS_RECYCLE_INPUT recycles the intermediate frame
        // once the scaled copy exists.
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }
    /**
     * 发错误回服务器
     */
    private void sendErrorToServe(String errorString){
    	// The body is {"error": errorString} sent as form field "data". Both callbacks ignore the
    	// result, and the REQUEST_TAG tag lets onDestroy cancel the request.
    	JSONObject param = new JSONObject();
		try {
			param.put("error", errorString);
		} catch (Exception e) {
		}
		String data = param.toString();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("data", data);
		String errorAPI = "http://m.app.example/cloud/api/all/video_error.php";
		StringPostRequest request = new StringPostRequest(errorAPI, new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {}
		}, dataMap){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(BabyRecordVideoAty.this);
			}
		};
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }
	/**
	 * 给服务器发送信息
	 */
	@SuppressWarnings("deprecation")
	private void sendMessageToServe() {
		// Builds {"head": {token, debug}, "data": {...}} and posts it as form field "data". feedid
		// is included only when editing, privilege is sent as "0" or "4", and tag_id is the tag
		// wrapped in a JSON array string, for example 35 becomes "[35]".
		this.desc = descTxt.getText().toString();
		JSONArray tagArray = new JSONArray();
		tagArray.put(this.tagId);
		//取时间戳
		if("".equals(this.postDated)){
			Date date = new Date();//取时间
			long time = date.getTime();
			this.postDatedTimeStamps = time + "";
			// The millisecond string has 13 digits, so its first 10 are the seconds; for example
			// "1420070400123" becomes "1420070400".
			this.postDatedTimeStamps = postDatedTimeStamps.substring(0,10);
		}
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
			if(!"0".equals(this.recordType))dataParam.put("feedid", this.feedId);
			dataParam.put("longitude", this.longitude);
			dataParam.put("latitude", this.latitude);
			dataParam.put("video_id",this.fileid);
			dataParam.put("desc", desc);
			dataParam.put("privilege", this.privilege==0 ? "0":"4");
			dataParam.put("tag_id", tagArray.toString());
			dataParam.put("platform", 2);
			dataParam.put("version", 5);
			dataParam.put("type","2");
			dataParam.put("baby_id",BabyCoolFragment.babyId);
			dataParam.put("post_dated", this.postDatedTimeStamps);
		} catch (Exception e) {
		}
		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {
		}
		String data = param.toString();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("data", data);
		
		// Only a ret of "1" with a feedid builds the new SingleRecord for BabyCoolFragment's
		// handler, using message code 1118. A missing share object throws, which the outer catch
		// absorbs, so no record is sent.
		StringPostRequest request = new StringPostRequest(MAPI.APIS.get("RECORD_ADD"),  new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				System.out.println("Video Result:"+response);
				try {
					JSONObject object = new JSONObject(response);
					if(object.getString("ret").equals("1")){
						try {
							MConstant.M_SHOW_ID = object.getJSONObject("show").getInt("show_id");
							MConstant.M_SHOW_TITLE = object.getJSONObject("show").getString("title");
						} catch (Exception e) {
							e.printStackTrace();
						}
						String feedid = null;
						try {
							feedid = object.getJSONObject("data").getString("feedid");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(feedid != null){
							SingleRecord record = new SingleRecord();
							record.feedid = feedid;
							record.dated = postDated;
							record.rel_name = "我";
							record.desc = descContent;
							record.type = "2";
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
							record.pics.add("http://m.app.example/cloud/images/defaultvideo.png");
							record.pic_num = "0";
							record.bstate = object.getJSONObject("data").getString("bstate");
							Message message = Message.obtain();
							message.what = 1118;
							message.obj = record;
							BabyCoolFragment.babyCoolFragmentInstance.operateHandler.sendMessage(message);
							MConstant.postFeedId = feedid;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Any response that arrives, even one with another ret or bad JSON, ends the
				// screen with RESULT_OK.
				setResult(RESULT_OK);
				finish();
			}
		},new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				// As after a failed upload: the user is told and can submit again.
				uploadLayout.setVisibility(View.GONE);
				ToastUtils.showShort("提交失败，请稍后再试");
				isPublish = 0;
				finishBar.setVisibility(View.GONE);
				confirmBtn.setVisibility(View.VISIBLE);
			}
		},dataMap){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return GlobalApp.getInstance().getHeader(BabyRecordVideoAty.this);
			}
		};
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);	
	}

	/**
	 * 选择日期
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	public void onDateSet(DatePickerDialog datePickerDialog, int year,int month, int day) {
		SimpleDateFormat sdf = null;
		Date curDate = null;
		Date tempDate = new Date();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			curDate = sdf.parse(year+"-"+(month+1)+"-"+day);
		} catch (ParseException e) {
			curDate = new Date();
		}
		if(MyDateUtils.isAfterToday(curDate)){ 
			ToastUtils.showShort("记录时间不能迟于今天哦~",this,bodyLayout);
		}else{
			timeTxt.setText(year + "年" + (month + 1) + "月" + day + "日");
			this.postDated = year + "-" + (month + 1) + "-" + day;
			long time = curDate.getTime();//转换成时间戳
			this.postDatedTimeStamps = time + "";
			this.postDatedTimeStamps = "" + (time / 1000);
		}
	}
	@Override
	protected void onDestroy() {
		// Cancelling everything queued under REQUEST_TAG keeps Volley from delivering responses to
		// this screen after it is destroyed.
		GlobalApp.getInstance().cancelPendingRequests(REQUEST_TAG);
		super.onDestroy();
	}

}
