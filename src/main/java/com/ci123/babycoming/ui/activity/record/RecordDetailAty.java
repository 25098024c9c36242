/*
 * Shows one timeline record in full and lets the user applaud it and reply to it: its pictures or
 * video cover, caption, date, applause avatars and replies. A record passed in the intent is drawn
 * at once by initViewFromLocalData. Either way, onCreate starts getData on a background thread.
 * The response is stored in detailData and turned into a GET_DATA_SERVER_BACK message, so
 * updateView runs on the main thread. detailHandler is the hub: the confirm button and the
 * response listener post to it, the operate popup is given it, and it forwards applause, reply and
 * delete events to BabyCoolFragment's static instance. Any change sets needRefresh, so
 * onBackPressed hands the edited record back to the caller.
 */
package com.ci123.babycoming.ui.activity.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.model.RecordDetailComment;
import com.ci123.babycoming.model.RecordDetailData;
import com.ci123.babycoming.model.RecordDetailPic;
import com.ci123.babycoming.model.RecordDetailRet;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.model.SingleRecordComment;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.ui.adapter.DetailReplyAdapter;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.util.DensityUtils;
import com.ci123.babycoming.util.KeyboardUtils;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.ci123.babycoming.widget.custom.CustomListView;
import com.ci123.babycoming.widget.custom.RecordOperatePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets swipe-to-close behaviour and executeRequest from BaseSwipeBackActivity. Every view field
 * below is filled by RecordDetailAty$$ViewInjector during ButterKnife.inject in onCreate.
 */
public class RecordDetailAty extends BaseSwipeBackActivity {

	/**
	 * The injected fields are package-visible rather than private because the injector class in
	 * the same package assigns them directly.
	 */
	@InjectView(R.id.outerLayout)
	RelativeLayout outerLayout;

	@InjectView(R.id.scrollView)
	ScrollView scrollView;

	@InjectView(R.id.otherLayout)
	RelativeLayout otherLayout;

	@InjectView(R.id.timeLineIconImgVi)
	ImageView timeLineIconImgVi;

	@InjectView(R.id.postTimeTxt)
	TextView postTimeTxt;

	@InjectView(R.id.babyAgeTxt)
	TextView babyAgeTxt;

	@InjectView(R.id.picOutLayout)
	FrameLayout picOutLayout;

	@InjectView(R.id.videoIconImgVi)
	ImageView videoIconImgVi;

	@InjectView(R.id.postTitleTxt)
	TextView postTitleTxt;

	@InjectView(R.id.apploudIconImgVi)
	ImageView apploudIconImgVi;

	/**
	 * Three rows of the picture grid, each holding three cells: pic1-3, pic4-6 and pic7-9. Rows
	 * that are not needed are set to GONE.
	 */
	@InjectView(R.id.line1PicLayout)
	LinearLayout line1PicLayout;

	@InjectView(R.id.line2PicLayout)
	LinearLayout line2PicLayout;

	@InjectView(R.id.line3PicLayout)
	LinearLayout line3PicLayout;

	/**
	 * Single large image, used for one-picture records and as the video cover. It is hidden
	 * whenever the grid rows are in use.
	 */
	@InjectView(R.id.picImgVi)
	ImageView picImgVi;

	@InjectView(R.id.pic1ImgVi)
	ImageView pic1ImgVi;

	@InjectView(R.id.pic2ImgVi)
	ImageView pic2ImgVi;

	@InjectView(R.id.pic3ImgVi)
	ImageView pic3ImgVi;

	@InjectView(R.id.pic4ImgVi)
	ImageView pic4ImgVi;

	@InjectView(R.id.pic5ImgVi)
	ImageView pic5ImgVi;

	@InjectView(R.id.pic6ImgVi)
	ImageView pic6ImgVi;

	@InjectView(R.id.pic7ImgVi)
	ImageView pic7ImgVi;

	@InjectView(R.id.pic8ImgVi)
	ImageView pic8ImgVi;

	@InjectView(R.id.pic9ImgVi)
	ImageView pic9ImgVi;

	@InjectView(R.id.contentLineLayout)
	RelativeLayout contentLineLayout;

	@InjectView(R.id.operateImgVi)
	ImageView operateImgVi;

	/**
	 * First and second rows of applause avatars. The second row receives the avatars that would
	 * push the first row past the screen width.
	 */
	@InjectView(R.id.apploudAvatarLayout)
	LinearLayout apploudAvatarLayout;

	@InjectView(R.id.apploud2AvatarLayout)
	LinearLayout apploud2AvatarLayout;

	@InjectView(R.id.detailReplyListView)
	CustomListView detailReplyListView;

	@InjectView(R.id.applaudLayout)
	RelativeLayout applaudLayout;

	@InjectView(R.id.replyLayout)
	RelativeLayout replyLayout;

	@InjectView(R.id.finishTxt)
	TextView finishTxt;

	@InjectView(R.id.confirmTxt)
	TextView confirmTxt;

	@InjectView(R.id.commentEdt)
	EditText commentEdt;

	@InjectView(R.id.replyInputLayout)
	LinearLayout replyInputLayout;

	/**
	 * Avatars placed in the first and second applause rows by updateView. dealZan reads both
	 * counts to decide whether there is still room for the user's own avatar. Nothing resets them.
	 */
	int line1Count = 0;
	int line2Count = 0;

	/**
	 * Record being shown. It stays null when the activity was started with only a feed id, until
	 * updateView builds it from server data.
	 */
	private SingleRecord record;
	/**
	 * Feed id taken from the intent only when no record was passed. getData and the delete path
	 * fall back to it while record is null.
	 */
	private String feedId;

	/**
	 * "1" makes the screen open the reply input as soon as the record is drawn. getString returns
	 * null when the extra is absent, which overwrites this default, so checks use
	 * "1".equals(reply).
	 */
	private String reply = "0";
	private String tmpReply = "";
	/**
	 * Side length in pixels of one grid cell, computed once in initData. The single picture and
	 * the video cover are sized from it as well.
	 */
	private double universalWidth = 0.0;
	/**
	 * Set by any applause, reply or delete. Only when it is true does onBackPressed put a result
	 * on the intent.
	 */
	private boolean needRefresh = false;

	/**
	 * Message codes handled by detailHandler. DO_ZAN, DO_REPLY and DEAL_REPLY are also forwarded
	 * with the same what values to the fragment's operateHandler, so both handlers must agree on
	 * them.
	 */
	private final int ERROR = 101;
	private final int GET_DATA_SERVER_BACK = 102;
	private final int DO_ZAN = 1111;
	private final int DO_REPLY = 1112;
	private final int DEAL_REPLY = 1114;

	/**
	 * Holds the icon decoded most recently; it is overwritten for each icon set in
	 * initViewFromLocalData.
	 */
	private Bitmap bitmap;
	private RecordOperatePopupWindow popupWindow;

	private SwipeBackLayout mSwipeBackLayout;
	private DetailReplyAdapter replyAdapter;
	/**
	 * Server response data. It is written inside an AsyncTask's doInBackground and read on the
	 * main thread only after the GET_DATA_SERVER_BACK message arrives, so it stays null until the
	 * first successful response.
	 */
	private RecordDetailData detailData;
	private final int DELETE_RECORD = 1116;
	/**
	 * Marks that the record has been found deleted on the server, so that onBackPressed reports
	 * delete=true.
	 */
	private boolean isDelete = false;

	/**
	 * Created while the activity is constructed on the main thread, so it handles its messages on
	 * the main thread's looper and may touch views. The lint warning is suppressed because the
	 * anonymous subclass keeps a reference to the activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler detailHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ERROR:
				// The error text is compared with the record-missing message the server sends.
				// Only that text triggers the delete flow; any other error is just shown as a
				// toast.
				if ("记录不存在".equals(msg.obj)) {
					needRefresh = true;
					isDelete = true;
					Message message = Message.obtain();
					message.what = DELETE_RECORD;
					// record is still null if the failure came for a feed-id launch, so the delete
					// notice falls back to feedId.
					message.obj = record == null ? feedId : record.feedid;
					// Requires BabyCoolFragment.babyCoolFragmentInstance to be non-null at this
					// point, or this line throws a NullPointerException. The same holds for every
					// forward below.
					BabyCoolFragment.babyCoolFragmentInstance.operateHandler
							.sendMessage(message);
					ToastUtils.showShort("记录已被其他亲友删除");
					// Runs after needRefresh and isDelete are set, so the result intent carries
					// delete=true.
					onBackPressed();
				} else {
					ToastUtils.showShort((String) msg.obj);
				}
				break;
			case GET_DATA_SERVER_BACK:
				updateView();
				break;
			case DO_ZAN:
				needRefresh = true;
				// zan_num must be a decimal string, or parseInt throws. For example "4" becomes
				// "5". zan_has is set first so the record handed back reports the user's applause.
				record.zan_has = "1";
				record.zan_num = (Integer.parseInt(record.zan_num) + 1) + "";
				// Adds the user's avatar to the applause rows; it reads record.zan and the row
				// counters.
				dealZan();
				Message m1 = Message.obtain();
				m1.what = DO_ZAN;
				m1.obj = msg.obj;
				BabyCoolFragment.babyCoolFragmentInstance.operateHandler
						.sendMessage(m1);
				break;
			case DO_REPLY:
				commentEdt.requestFocus();
				// The scroll and the keyboard are deferred by 100 ms, so they run after the focus
				// request has been handled rather than within the same message.
				detailHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						KeyboardUtils.showKeyboard(commentEdt);
					}
				}, 100);
				Message m2 = Message.obtain();
				m2.what = DO_REPLY;
				// arg1 = 1 accompanies the record forwarded to the fragment; doReply sends the
				// identical message.
				m2.obj = record;
				m2.arg1 = 1;
				BabyCoolFragment.babyCoolFragmentInstance.operateHandler
						.sendMessage(m2);
				break;
			case DEAL_REPLY:
				needRefresh = true;
				// Order matters: the fragment first gets the DO_REPLY notice, then the comment is
				// added locally, then the text is forwarded. The text is read both times before
				// setText("") below clears it; moving the clear earlier would forward an empty
				// string.
				doReply();
				dealReply(commentEdt.getText().toString());
				Message message = Message.obtain();
				message.what = DEAL_REPLY;
				message.obj = commentEdt.getText().toString();
				BabyCoolFragment.babyCoolFragmentInstance.operateHandler
						.sendMessage(message);
				commentEdt.setText("");
				KeyboardUtils.hideKeyboard(commentEdt);
				// The keyboard is hidden a second time and the view scrolled to the bottom in a
				// posted runnable. That runs after this message, once the new reply row has been
				// added by dealReply.
				detailHandler.post(new Runnable() {
					public void run() {
						KeyboardUtils.hideKeyboard(commentEdt);
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);

					}
				});
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ButterKnife.inject must follow setContentView so the ids exist. initData must precede
		// initView, because initViewFromLocalData needs universalWidth and popupWindow.
		setContentView(R.layout.activity_record_detail);
		ButterKnife.inject(this);
		initData();
		initView();
		// getData only builds and queues a request; its result comes back through
		// getDataResponseListener and never from this thread.
		new Thread() {
			public void run() {
				getData();
			};
		}.start();
	}

	@Override
	public void onBackPressed() {
		// Without any change no result is set, so the caller receives the default cancelled
		// result.
		if (needRefresh) {
			// Reuses the launching intent and its extras as the result. The caller therefore gets
			// back its own extras plus "new_record" and "delete".
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			bundle.putSerializable("new_record", record);
			if (isDelete) {
				bundle.putBoolean("delete", true);
			} else {
				bundle.putBoolean("delete", false);
			}
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	/**
	 * Reads the launch extras. Each read sits in its own try, so a missing extras bundle only logs
	 * a stack trace and leaves the field at its default.
	 */
	private void initData() {
		try {
			record = (SingleRecord) getIntent().getExtras().getSerializable(
					"record");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// feedId is read only as a fallback. When a record is passed, feedId stays null and
		// record.feedid is used everywhere.
		if (record == null) {
			try {
				feedId = getIntent().getExtras().getString("feedid");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			reply = getIntent().getExtras().getString("reply");

		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, on a 1080 px wide screen where dip2px(70) gives 210, each cell is (1080 -
		// 210) / 3 = 290 px. The 70 dp is kept back from the full width before dividing by three
		// columns.
		universalWidth = ((GlobalApp.getScreenWidth() - DensityUtils.dip2px(
				GlobalApp.getInstance().getApplicationContext(), 70)) / 3);
		// The popup is given detailHandler so it can post operate messages back to this activity.
		popupWindow = new RecordOperatePopupWindow(detailHandler);
	}

	/**
	 * Sends the fragment the same DO_REPLY notice that the DO_REPLY case forwards, carrying the
	 * record with arg1 = 1. DEAL_REPLY calls it so the fragment hears DO_REPLY before DEAL_REPLY.
	 */
	private void doReply() {
		Message m2 = Message.obtain();
		m2.what = DO_REPLY;
		m2.obj = record;
		m2.arg1 = 1;
		BabyCoolFragment.babyCoolFragmentInstance.operateHandler
				.sendMessage(m2);
	}

	private void initView() {
		// setting how to scroll back
		mSwipeBackLayout = getSwipeBackLayout();
		// Only a swipe starting from the left edge closes the screen.
		mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

		commentEdt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping the input scrolls the content to the bottom 100 ms later, so the latest
				// replies stay in view above the input.
				detailHandler.postDelayed(new Runnable() {
					public void run() {
						scrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				}, 100);
			}
		});

		finishTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		confirmTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// An empty input is ignored, so no blank reply is added or forwarded.
				if (commentEdt.getText().length() > 0) {
					detailHandler.sendEmptyMessage(DEAL_REPLY);
				}
			}
		});

		// With a record from the intent the screen is drawn at once; otherwise drawing waits for
		// updateView to build the record.
		if (record != null) {
			initViewFromLocalData();
		}
	}

	/**
	 * Lays out the record by record.type: 1 and 4 draw the picture grid, 2 a video cover with a
	 * play icon, and 3 text only. type must parse as an integer, and the picture cases need
	 * record.pics to hold at least as many entries as the case indexes.
	 */
	private void initViewFromLocalData() {
		LinearLayout.LayoutParams picLlParams;
		switch (Integer.parseInt(record.type)) {
		// 多图
		case 1:
		case 4:
			double tmpHeight = universalWidth;
			// Each grid case sets the listed cells to universalWidth-square layout params, loads
			// the images in order and shows or hides the rows. A cell that is INVISIBLE rather
			// than GONE keeps its space, so partly filled rows stay aligned to three columns.
			switch (record.pics.size()) {
			// With universalWidth 290 the single picture is 580 px wide, because the int cast
			// applies before doubling. Its height is 580 * 736 / 552 ≈ 773 px, which keeps a
			// 552:736 proportion.
			case 1:
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) picImgVi
						.getLayoutParams();
				params1.width = (int) universalWidth * 2;
				tmpHeight = ((2 * universalWidth) * 736 / 552);
				params1.height = (int) tmpHeight;
				picImgVi.setLayoutParams(params1);
				FinalBitmapManager.LoadImage(picImgVi, record.pics.get(0));
				picOutLayout.setVisibility(View.VISIBLE);
				picImgVi.setVisibility(View.VISIBLE);
				line1PicLayout.setVisibility(View.GONE);
				line2PicLayout.setVisibility(View.GONE);
				line3PicLayout.setVisibility(View.GONE);

				break;

			// Two pictures fill the first two cells of row one, and cell three is left INVISIBLE.
			case 2:
				picLlParams = (LinearLayout.LayoutParams) pic1ImgVi
						.getLayoutParams();
				picLlParams.height = (int) universalWidth;
				picLlParams.width = (int) universalWidth;
				pic1ImgVi.setLayoutParams(picLlParams);
				FinalBitmapManager.LoadImage(pic1ImgVi, record.pics.get(0));

				LinearLayout.LayoutParams picLlParams2 = (LinearLayout.LayoutParams) pic2ImgVi
						.getLayoutParams();
				picLlParams2.height = (int) universalWidth;
				picLlParams2.width = (int) universalWidth;
				pic2ImgVi.setLayoutParams(picLlParams2);
				FinalBitmapManager.LoadImage(pic2ImgVi, record.pics.get(1));

				LinearLayout.LayoutParams picLlParams3 = (LinearLayout.LayoutParams) pic3ImgVi
						.getLayoutParams();
				picLlParams3.height = (int) universalWidth;
				picLlParams3.width = (int) universalWidth;
				pic3ImgVi.setLayoutParams(picLlParams3);
				picOutLayout.setVisibility(View.VISIBLE);
				line1PicLayout.setVisibility(View.VISIBLE);
				line2PicLayout.setVisibility(View.GONE);
				line3PicLayout.setVisibility(View.GONE);
				picImgVi.setVisibility(View.GONE);
				pic1ImgVi.setVisibility(View.VISIBLE);
				pic2ImgVi.setVisibility(View.VISIBLE);
				pic3ImgVi.setVisibility(View.INVISIBLE);
				break;
			case 3:
				LinearLayout.LayoutParams picLlParams4 = (LinearLayout.LayoutParams) pic1ImgVi
						.getLayoutParams();
				picLlParams4.height = (int) universalWidth;
				picLlParams4.width = (int) universalWidth;
				pic1ImgVi.setLayoutParams(picLlParams4);
				FinalBitmapManager.LoadImage(pic1ImgVi, record.pics.get(0));

				LinearLayout.LayoutParams picLlParams5 = (LinearLayout.LayoutParams) pic2ImgVi
						.getLayoutParams();
				picLlParams5.height = (int) universalWidth;
				picLlParams5.width = (int) universalWidth;
				pic2ImgVi.setLayoutParams(picLlParams5);
				FinalBitmapManager.LoadImage(pic2ImgVi, record.pics.get(1));

				LinearLayout.LayoutParams picLlParams6 = (LinearLayout.LayoutParams) pic3ImgVi
						.getLayoutParams();
				picLlParams6.height = (int) universalWidth;
				picLlParams6.width = (int) universalWidth;
				pic3ImgVi.setLayoutParams(picLlParams6);
				FinalBitmapManager.LoadImage(pic3ImgVi, record.pics.get(2));
				picOutLayout.setVisibility(View.VISIBLE);
				line1PicLayout.setVisibility(View.VISIBLE);
				line2PicLayout.setVisibility(View.GONE);
				line3PicLayout.setVisibility(View.GONE);
				picImgVi.setVisibility(View.GONE);
				pic1ImgVi.setVisibility(View.VISIBLE);
				pic2ImgVi.setVisibility(View.VISIBLE);
				pic3ImgVi.setVisibility(View.VISIBLE);
				break;
			// Four pictures form a 2×2 block: pics 0-1 go to pic1-2 and pics 2-3 go to pic4-5.
			// pic3 and pic6 stay INVISIBLE so each row keeps its three-cell spacing.
			case 4:
				LinearLayout.LayoutParams picLlParams7 = (LinearLayout.LayoutParams) pic1ImgVi
						.getLayoutParams();
				picLlParams7.height = (int) universalWidth;
				picLlParams7.width = (int) universalWidth;
				pic1ImgVi.setLayoutParams(picLlParams7);
				FinalBitmapManager.LoadImage(pic1ImgVi, record.pics.get(0));

				LinearLayout.LayoutParams picLlParams8 = (LinearLayout.LayoutParams) pic2ImgVi
						.getLayoutParams();
				picLlParams8.height = (int) universalWidth;
				picLlParams8.width = (int) universalWidth;
				pic2ImgVi.setLayoutParams(picLlParams8);
				FinalBitmapManager.LoadImage(pic2ImgVi, record.pics.get(1));

				LinearLayout.LayoutParams picLlParams9 = (LinearLayout.LayoutParams) pic3ImgVi
						.getLayoutParams();
				picLlParams9.height = (int) universalWidth;
				picLlParams9.width = (int) universalWidth;
				pic3ImgVi.setLayoutParams(picLlParams9);

				// second line
				LinearLayout.LayoutParams picLlParams10 = (LinearLayout.LayoutParams) pic4ImgVi
						.getLayoutParams();
				picLlParams10.height = (int) universalWidth;
				picLlParams10.width = (int) universalWidth;
				pic4ImgVi.setLayoutParams(picLlParams10);
				FinalBitmapManager.LoadImage(pic4ImgVi, record.pics.get(2));

				LinearLayout.LayoutParams picLlParams11 = (LinearLayout.LayoutParams) pic5ImgVi
						.getLayoutParams();
				picLlParams11.height = (int) universalWidth;
				picLlParams11.width = (int) universalWidth;
				pic5ImgVi.setLayoutParams(picLlParams11);
				FinalBitmapManager.LoadImage(pic5ImgVi, record.pics.get(3));

				LinearLayout.LayoutParams picLlParams12 = (LinearLayout.LayoutParams) pic5ImgVi
						.getLayoutParams();
				picLlParams12.height = (int) universalWidth;
				picLlParams12.width = (int) universalWidth;
				pic5ImgVi.setLayoutParams(picLlParams12);

				LinearLayout.LayoutParams picLlParams13 = (LinearLayout.LayoutParams) pic6ImgVi
						.getLayoutParams();
				picLlParams13.height = (int) universalWidth;
				picLlParams13.width = (int) universalWidth;
				pic6ImgVi.setLayoutParams(picLlParams13);
				picOutLayout.setVisibility(View.VISIBLE);
				line1PicLayout.setVisibility(View.VISIBLE);
				line2PicLayout.setVisibility(View.VISIBLE);
				line3PicLayout.setVisibility(View.GONE);
				picImgVi.setVisibility(View.GONE);
				pic1ImgVi.setVisibility(View.VISIBLE);
				pic2ImgVi.setVisibility(View.VISIBLE);
				pic3ImgVi.setVisibility(View.INVISIBLE);
				pic4ImgVi.setVisibility(View.VISIBLE);
				pic5ImgVi.setVisibility(View.VISIBLE);
				pic6ImgVi.setVisibility(View.INVISIBLE);
				break;
			// Five pictures: three in row one and two in row two, with pic6 INVISIBLE.
			case 5:
				LinearLayout.LayoutParams picLlParams14 = (LinearLayout.LayoutParams) pic1ImgVi
						.getLayoutParams();
				picLlParams14.height = (int) universalWidth;
				picLlParams14.width = (int) universalWidth;
				pic1ImgVi.setLayoutParams(picLlParams14);
				FinalBitmapManager.LoadImage(pic1ImgVi, record.pics.get(0));

				LinearLayout.LayoutParams picLlParams15 = (LinearLayout.LayoutParams) pic2ImgVi
						.getLayoutParams();
				picLlParams15.height = (int) universalWidth;
				picLlParams15.width = (int) universalWidth;
				pic2ImgVi.setLayoutParams(picLlParams15);
				FinalBitmapManager.LoadImage(pic2ImgVi, record.pics.get(1));

				LinearLayout.LayoutParams picLlParams16 = (LinearLayout.LayoutParams) pic3ImgVi
						.getLayoutParams();
				picLlParams16.height = (int) universalWidth;
				picLlParams16.width = (int) universalWidth;
				pic3ImgVi.setLayoutParams(picLlParams16);
				FinalBitmapManager.LoadImage(pic3ImgVi, record.pics.get(2));

				LinearLayout.LayoutParams picLlParams17 = (LinearLayout.LayoutParams) pic4ImgVi
						.getLayoutParams();
				picLlParams17.height = (int) universalWidth;
				picLlParams17.width = (int) universalWidth;
				pic4ImgVi.setLayoutParams(picLlParams17);
				FinalBitmapManager.LoadImage(pic4ImgVi, record.pics.get(3));

				LinearLayout.LayoutParams picLlParams18 = (LinearLayout.LayoutParams) pic5ImgVi
						.getLayoutParams();
				picLlParams18.height = (int) universalWidth;
				picLlParams18.width = (int) universalWidth;
				pic5ImgVi.setLayoutParams(picLlParams18);
				FinalBitmapManager.LoadImage(pic5ImgVi, record.pics.get(4));

				LinearLayout.LayoutParams picLlParams19 = (LinearLayout.LayoutParams) pic6ImgVi
						.getLayoutParams();
				picLlParams19.height = (int) universalWidth;
				picLlParams19.width = (int) universalWidth;
				pic6ImgVi.setLayoutParams(picLlParams19);
				picOutLayout.setVisibility(View.VISIBLE);
				line1PicLayout.setVisibility(View.VISIBLE);
				line2PicLayout.setVisibility(View.VISIBLE);
				line3PicLayout.setVisibility(View.GONE);
				picImgVi.setVisibility(View.GONE);
				pic1ImgVi.setVisibility(View.VISIBLE);
				pic2ImgVi.setVisibility(View.VISIBLE);
				pic3ImgVi.setVisibility(View.VISIBLE);
				pic4ImgVi.setVisibility(View.VISIBLE);
				pic5ImgVi.setVisibility(View.VISIBLE);
				pic6ImgVi.setVisibility(View.INVISIBLE);
				break;
			case 6:
				LinearLayout.LayoutParams picLlParams20 = (LinearLayout.LayoutParams) pic1ImgVi
						.getLayoutParams();
				picLlParams20.height = (int) universalWidth;
				picLlParams20.width = (int) universalWidth;
				pic1ImgVi.setLayoutParams(picLlParams20);
				FinalBitmapManager.LoadImage(pic1ImgVi, record.pics.get(0));

				LinearLayout.LayoutParams picLlParams21 = (LinearLayout.LayoutParams) pic2ImgVi
						.getLayoutParams();
				picLlParams21.height = (int) universalWidth;
				picLlParams21.width = (int) universalWidth;
				pic2ImgVi.setLayoutParams(picLlParams21);
				FinalBitmapManager.LoadImage(pic2ImgVi, record.pics.get(1));

				LinearLayout.LayoutParams picLlParams22 = (LinearLayout.LayoutParams) pic3ImgVi
						.getLayoutParams();
				picLlParams22.height = (int) universalWidth;
				picLlParams22.width = (int) universalWidth;
				pic3ImgVi.setLayoutParams(picLlParams22);
				FinalBitmapManager.LoadImage(pic3ImgVi, record.pics.get(2));

				LinearLayout.LayoutParams picLlParams23 = (LinearLayout.LayoutParams) pic4ImgVi
						.getLayoutParams();
				picLlParams23.height = (int) universalWidth;
				picLlParams23.width = (int) universalWidth;
				pic4ImgVi.setLayoutParams(picLlParams23);
				FinalBitmapManager.LoadImage(pic4ImgVi, record.pics.get(3));

				LinearLayout.LayoutParams picLlParams24 = (LinearLayout.LayoutParams) pic5ImgVi
						.getLayoutParams();
				picLlParams24.height = (int) universalWidth;
				picLlParams24.width = (int) universalWidth;
				pic5ImgVi.setLayoutParams(picLlParams24);
				FinalBitmapManager.LoadImage(pic5ImgVi, record.pics.get(4));

				LinearLayout.LayoutParams picLlParams25 = (LinearLayout.LayoutParams) pic6ImgVi
						.getLayoutParams();
				picLlParams25.height = (int) universalWidth;
				picLlParams25.width = (int) universalWidth;
				pic6ImgVi.setLayoutParams(picLlParams25);
				FinalBitmapManager.LoadImage(pic6ImgVi, record.pics.get(5));
				picOutLayout.setVisibility(View.VISIBLE);
				line1PicLayout.setVisibility(View.VISIBLE);
				line2PicLayout.setVisibility(View.VISIBLE);
				line3PicLayout.setVisibility(View.GONE);
				picImgVi.setVisibility(View.GONE);

				pic1ImgVi.setVisibility(View.VISIBLE);
				pic2ImgVi.setVisibility(View.VISIBLE);
				pic3ImgVi.setVisibility(View.VISIBLE);
				pic4ImgVi.setVisibility(View.VISIBLE);
				pic5ImgVi.setVisibility(View.VISIBLE);
				pic6ImgVi.setVisibility(View.VISIBLE);
				break;
			// Seven pictures fill rows one and two and the first cell of row three; pic8 and pic9
			// are INVISIBLE.
			case 7:
				LinearLayout.LayoutParams picLlParams27 = (LinearLayout.LayoutParams) pic1ImgVi
						.getLayoutParams();
				picLlParams27.height = (int) universalWidth;
				picLlParams27.width = (int) universalWidth;
				pic1ImgVi.setLayoutParams(picLlParams27);
				FinalBitmapManager.LoadImage(pic1ImgVi, record.pics.get(0));

				LinearLayout.LayoutParams picLlParams28 = (LinearLayout.LayoutParams) pic2ImgVi
						.getLayoutParams();
				picLlParams28.height = (int) universalWidth;
				picLlParams28.width = (int) universalWidth;
				pic2ImgVi.setLayoutParams(picLlParams28);
				FinalBitmapManager.LoadImage(pic2ImgVi, record.pics.get(1));

				LinearLayout.LayoutParams picLlParams29 = (LinearLayout.LayoutParams) pic3ImgVi
						.getLayoutParams();
				picLlParams29.height = (int) universalWidth;
				picLlParams29.width = (int) universalWidth;
				pic3ImgVi.setLayoutParams(picLlParams29);
				FinalBitmapManager.LoadImage(pic3ImgVi, record.pics.get(2));

				LinearLayout.LayoutParams picLlParams30 = (LinearLayout.LayoutParams) pic4ImgVi
						.getLayoutParams();
				picLlParams30.height = (int) universalWidth;
				picLlParams30.width = (int) universalWidth;
				pic4ImgVi.setLayoutParams(picLlParams30);
				FinalBitmapManager.LoadImage(pic4ImgVi, record.pics.get(3));

				LinearLayout.LayoutParams picLlParams31 = (LinearLayout.LayoutParams) pic5ImgVi
						.getLayoutParams();
				picLlParams31.height = (int) universalWidth;
				picLlParams31.width = (int) universalWidth;
				pic5ImgVi.setLayoutParams(picLlParams31);
				FinalBitmapManager.LoadImage(pic5ImgVi, record.pics.get(4));

				LinearLayout.LayoutParams picLlParams32 = (LinearLayout.LayoutParams) pic6ImgVi
						.getLayoutParams();
				picLlParams32.height = (int) universalWidth;
				picLlParams32.width = (int) universalWidth;
				pic6ImgVi.setLayoutParams(picLlParams32);
				FinalBitmapManager.LoadImage(pic6ImgVi, record.pics.get(5));

				LinearLayout.LayoutParams picLlParams33 = (LinearLayout.LayoutParams) pic7ImgVi
						.getLayoutParams();
				picLlParams33.height = (int) universalWidth;
				picLlParams33.width = (int) universalWidth;
				pic7ImgVi.setLayoutParams(picLlParams33);
				FinalBitmapManager.LoadImage(pic7ImgVi, record.pics.get(6));

				LinearLayout.LayoutParams picLlParams34 = (LinearLayout.LayoutParams) pic8ImgVi
						.getLayoutParams();
				picLlParams34.height = (int) universalWidth;
				picLlParams34.width = (int) universalWidth;
				pic8ImgVi.setLayoutParams(picLlParams34);

				LinearLayout.LayoutParams picLlParams35 = (LinearLayout.LayoutParams) pic9ImgVi
						.getLayoutParams();
				picLlParams35.height = (int) universalWidth;
				picLlParams35.width = (int) universalWidth;
				pic9ImgVi.setLayoutParams(picLlParams35);
				picOutLayout.setVisibility(View.VISIBLE);
				line1PicLayout.setVisibility(View.VISIBLE);
				line2PicLayout.setVisibility(View.VISIBLE);
				line3PicLayout.setVisibility(View.VISIBLE);
				picImgVi.setVisibility(View.GONE);
				pic1ImgVi.setVisibility(View.VISIBLE);
				pic2ImgVi.setVisibility(View.VISIBLE);
				pic3ImgVi.setVisibility(View.VISIBLE);
				pic4ImgVi.setVisibility(View.VISIBLE);
				pic5ImgVi.setVisibility(View.VISIBLE);
				pic6ImgVi.setVisibility(View.VISIBLE);
				pic7ImgVi.setVisibility(View.VISIBLE);
				pic8ImgVi.setVisibility(View.INVISIBLE);
				pic9ImgVi.setVisibility(View.INVISIBLE);
				break;
			// Eight pictures leave only pic9 INVISIBLE.
			case 8:
				LinearLayout.LayoutParams picLlParams36 = (LinearLayout.LayoutParams) pic1ImgVi
						.getLayoutParams();
				picLlParams36.height = (int) universalWidth;
				picLlParams36.width = (int) universalWidth;
				pic1ImgVi.setLayoutParams(picLlParams36);
				FinalBitmapManager.LoadImage(pic1ImgVi, record.pics.get(0));

				LinearLayout.LayoutParams picLlParams37 = (LinearLayout.LayoutParams) pic2ImgVi
						.getLayoutParams();
				picLlParams37.height = (int) universalWidth;
				picLlParams37.width = (int) universalWidth;
				pic2ImgVi.setLayoutParams(picLlParams37);
				FinalBitmapManager.LoadImage(pic2ImgVi, record.pics.get(1));

				LinearLayout.LayoutParams picLlParams38 = (LinearLayout.LayoutParams) pic3ImgVi
						.getLayoutParams();
				picLlParams38.height = (int) universalWidth;
				picLlParams38.width = (int) universalWidth;
				pic3ImgVi.setLayoutParams(picLlParams38);
				FinalBitmapManager.LoadImage(pic3ImgVi, record.pics.get(2));

				LinearLayout.LayoutParams picLlParams39 = (LinearLayout.LayoutParams) pic4ImgVi
						.getLayoutParams();
				picLlParams39.height = (int) universalWidth;
				picLlParams39.width = (int) universalWidth;
				pic4ImgVi.setLayoutParams(picLlParams39);
				FinalBitmapManager.LoadImage(pic4ImgVi, record.pics.get(3));

				LinearLayout.LayoutParams picLlParams40 = (LinearLayout.LayoutParams) pic5ImgVi
						.getLayoutParams();
				picLlParams40.height = (int) universalWidth;
				picLlParams40.width = (int) universalWidth;
				pic5ImgVi.setLayoutParams(picLlParams40);
				FinalBitmapManager.LoadImage(pic5ImgVi, record.pics.get(4));

				LinearLayout.LayoutParams picLlParams41 = (LinearLayout.LayoutParams) pic6ImgVi
						.getLayoutParams();
				picLlParams41.height = (int) universalWidth;
				picLlParams41.width = (int) universalWidth;
				pic6ImgVi.setLayoutParams(picLlParams41);
				FinalBitmapManager.LoadImage(pic6ImgVi, record.pics.get(5));

				LinearLayout.LayoutParams picLlParams42 = (LinearLayout.LayoutParams) pic7ImgVi
						.getLayoutParams();
				picLlParams42.height = (int) universalWidth;
				picLlParams42.width = (int) universalWidth;
				pic7ImgVi.setLayoutParams(picLlParams42);
				FinalBitmapManager.LoadImage(pic7ImgVi, record.pics.get(6));
				LinearLayout.LayoutParams picLlParams43 = (LinearLayout.LayoutParams) pic8ImgVi
						.getLayoutParams();
				picLlParams43.height = (int) universalWidth;
				picLlParams43.width = (int) universalWidth;
				pic8ImgVi.setLayoutParams(picLlParams43);
				FinalBitmapManager.LoadImage(pic8ImgVi, record.pics.get(7));
				LinearLayout.LayoutParams picLlParams44 = (LinearLayout.LayoutParams) pic9ImgVi
						.getLayoutParams();
				picLlParams44.height = (int) universalWidth;
				picLlParams44.width = (int) universalWidth;
				pic9ImgVi.setLayoutParams(picLlParams44);
				picOutLayout.setVisibility(View.VISIBLE);
				line1PicLayout.setVisibility(View.VISIBLE);
				line2PicLayout.setVisibility(View.VISIBLE);
				line3PicLayout.setVisibility(View.VISIBLE);
				picImgVi.setVisibility(View.GONE);
				pic1ImgVi.setVisibility(View.VISIBLE);
				pic2ImgVi.setVisibility(View.VISIBLE);
				pic3ImgVi.setVisibility(View.VISIBLE);

				pic4ImgVi.setVisibility(View.VISIBLE);
				pic5ImgVi.setVisibility(View.VISIBLE);
				pic6ImgVi.setVisibility(View.VISIBLE);
				pic7ImgVi.setVisibility(View.VISIBLE);
				pic8ImgVi.setVisibility(View.VISIBLE);
				pic9ImgVi.setVisibility(View.INVISIBLE);
				break;
			// Nine pictures fill all three rows. updateView caps a server-built record at nine
			// thumbnails, so this is the largest grid.
			case 9:
				LinearLayout.LayoutParams picLlParams45 = (LinearLayout.LayoutParams) pic1ImgVi
						.getLayoutParams();
				picLlParams45.height = (int) universalWidth;
				picLlParams45.width = (int) universalWidth;
				pic1ImgVi.setLayoutParams(picLlParams45);
				FinalBitmapManager.LoadImage(pic1ImgVi, record.pics.get(0));

				LinearLayout.LayoutParams picLlParams46 = (LinearLayout.LayoutParams) pic2ImgVi
						.getLayoutParams();
				picLlParams46.height = (int) universalWidth;
				picLlParams46.width = (int) universalWidth;
				pic2ImgVi.setLayoutParams(picLlParams46);
				FinalBitmapManager.LoadImage(pic2ImgVi, record.pics.get(1));

				LinearLayout.LayoutParams picLlParams47 = (LinearLayout.LayoutParams) pic3ImgVi
						.getLayoutParams();
				picLlParams47.height = (int) universalWidth;
				picLlParams47.width = (int) universalWidth;
				pic3ImgVi.setLayoutParams(picLlParams47);
				FinalBitmapManager.LoadImage(pic3ImgVi, record.pics.get(2));

				LinearLayout.LayoutParams picLlParams48 = (LinearLayout.LayoutParams) pic4ImgVi
						.getLayoutParams();
				picLlParams48.height = (int) universalWidth;
				picLlParams48.width = (int) universalWidth;
				pic4ImgVi.setLayoutParams(picLlParams48);
				FinalBitmapManager.LoadImage(pic4ImgVi, record.pics.get(3));

				LinearLayout.LayoutParams picLlParams49 = (LinearLayout.LayoutParams) pic5ImgVi
						.getLayoutParams();
				picLlParams49.height = (int) universalWidth;
				picLlParams49.width = (int) universalWidth;
				pic5ImgVi.setLayoutParams(picLlParams49);
				FinalBitmapManager.LoadImage(pic5ImgVi, record.pics.get(4));

				LinearLayout.LayoutParams picLlParams50 = (LinearLayout.LayoutParams) pic6ImgVi
						.getLayoutParams();
				picLlParams50.height = (int) universalWidth;
				picLlParams50.width = (int) universalWidth;
				pic6ImgVi.setLayoutParams(picLlParams50);
				FinalBitmapManager.LoadImage(pic6ImgVi, record.pics.get(5));

				LinearLayout.LayoutParams picLlParams51 = (LinearLayout.LayoutParams) pic7ImgVi
						.getLayoutParams();
				picLlParams51.height = (int) universalWidth;
				picLlParams51.width = (int) universalWidth;
				pic7ImgVi.setLayoutParams(picLlParams51);
				FinalBitmapManager.LoadImage(pic7ImgVi, record.pics.get(6));
				LinearLayout.LayoutParams picLlParams52 = (LinearLayout.LayoutParams) pic8ImgVi
						.getLayoutParams();
				picLlParams52.height = (int) universalWidth;
				picLlParams52.width = (int) universalWidth;
				pic8ImgVi.setLayoutParams(picLlParams52);
				FinalBitmapManager.LoadImage(pic8ImgVi, record.pics.get(7));
				LinearLayout.LayoutParams picLlParams53 = (LinearLayout.LayoutParams) pic9ImgVi
						.getLayoutParams();
				picLlParams53.height = (int) universalWidth;
				picLlParams53.width = (int) universalWidth;
				pic9ImgVi.setLayoutParams(picLlParams53);
				FinalBitmapManager.LoadImage(pic9ImgVi, record.pics.get(8));
				picOutLayout.setVisibility(View.VISIBLE);
				line1PicLayout.setVisibility(View.VISIBLE);
				line2PicLayout.setVisibility(View.VISIBLE);
				line3PicLayout.setVisibility(View.VISIBLE);
				pic1ImgVi.setVisibility(View.VISIBLE);
				pic2ImgVi.setVisibility(View.VISIBLE);
				pic3ImgVi.setVisibility(View.VISIBLE);
				pic4ImgVi.setVisibility(View.VISIBLE);
				pic5ImgVi.setVisibility(View.VISIBLE);
				pic6ImgVi.setVisibility(View.VISIBLE);
				pic7ImgVi.setVisibility(View.VISIBLE);
				pic8ImgVi.setVisibility(View.VISIBLE);
				pic9ImgVi.setVisibility(View.VISIBLE);
				picImgVi.setVisibility(View.GONE);
				break;
			// Any other count, including zero, hides the whole picture area.
			default:
				picOutLayout.setVisibility(View.GONE);
				break;
			}
			// Type 4 gets a different timeline icon; otherwise types 1 and 4 share the same layout
			// code.
			if (record.type.equals("4")) {
				bitmap = ImageProcessing
						.readBitMap(GlobalApp.getInstance().getContext(),
								R.drawable.home_timeline_import);
			} else {
				bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance()
						.getContext(), R.drawable.home_timeline_photo);
			}
			timeLineIconImgVi
					.setBackgroundDrawable(new BitmapDrawable(GlobalApp
							.getInstance().getContext().getResources(), bitmap));
			videoIconImgVi.setVisibility(View.GONE);
			break;
		// 视频
		case 2:
			// The cover is 2.5 cells wide in a 4:3 shape. With universalWidth 290 that is 725 ×
			// 543 px. New params replace the layout's own params for picImgVi.
			double tmpHeight2 = universalWidth * 2.5 * 3 / 4;
			RelativeLayout.LayoutParams videoParmas = new RelativeLayout.LayoutParams(
					(int) (universalWidth * 2.5), (int) tmpHeight2);
			picImgVi.setLayoutParams(videoParmas);

			bitmap = ImageProcessing
					.readBitMap(GlobalApp.getInstance().getContext(),
							R.drawable.ic_video_play);
			videoIconImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp
					.getInstance().getContext().getResources(), bitmap));
			// A video record must have at least one entry in pics. For server-built records,
			// updateView supplies the thumb when there are no pictures.
			FinalBitmapManager.LoadImage(picImgVi, record.pics.get(0));
			picOutLayout.setVisibility(View.VISIBLE);
			videoIconImgVi.setVisibility(View.VISIBLE);
			picImgVi.setVisibility(View.VISIBLE);
			line1PicLayout.setVisibility(View.GONE);
			line2PicLayout.setVisibility(View.GONE);
			line3PicLayout.setVisibility(View.GONE);

			bitmap = ImageProcessing
					.readBitMap(GlobalApp.getInstance().getContext(),
							R.drawable.home_timeline_video);
			timeLineIconImgVi
					.setBackgroundDrawable(new BitmapDrawable(GlobalApp
							.getInstance().getContext().getResources(), bitmap));

			break;
		case 3:
			bitmap = ImageProcessing
					.readBitMap(GlobalApp.getInstance().getContext(),
							R.drawable.home_timeline_word);
			timeLineIconImgVi
					.setBackgroundDrawable(new BitmapDrawable(GlobalApp
							.getInstance().getContext().getResources(), bitmap));
			picOutLayout.setVisibility(View.GONE);
			videoIconImgVi.setVisibility(View.GONE);
			line1PicLayout.setVisibility(View.GONE);
			line2PicLayout.setVisibility(View.GONE);
			line3PicLayout.setVisibility(View.GONE);
			picImgVi.setVisibility(View.GONE);
			break;
		// An unknown type changes nothing, so the picture views keep their layout defaults.
		default:
			break;
		}

		postTimeTxt.setText(record.dated);
		babyAgeTxt.setText(record.bstate);

		if (!"".equals(record.desc)) {
			postTitleTxt.setText(record.desc);
			postTitleTxt.setVisibility(View.VISIBLE);
		} else {
			postTitleTxt.setVisibility(View.GONE);
		}

		// record.comment must be non-null. It only toggles the divider line here; the reply list
		// itself is filled in updateView.
		if (record.comment.size() > 0) {
			contentLineLayout.setVisibility(View.VISIBLE);
		} else {
			contentLineLayout.setVisibility(View.GONE);
		}

		// The record is set on the popup each time it opens, so the popup always acts on the
		// current record object.
		operateImgVi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindow.setRecord(record);
				popupWindow.setAnimationStyle(R.style.cricleBottomAnimation);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setTouchable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {

							}
						});
				popupWindow.show(view);
			}
		});
		// For a feed-id launch this runs from updateView, so the reply prompt appears only after
		// the server response.
		if ("1".equals(reply)) {
			detailHandler.sendEmptyMessage(DO_REPLY);
		}
		// The content and the input bar become visible only once the record has been drawn.
		scrollView.setVisibility(View.VISIBLE);
		replyInputLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Runs on the main thread after a successful response; detailData must be set. When started
	 * with only a feed id it first builds record from detailData, then draws it. In both cases it
	 * then fills the applause avatars and the reply list from server data.
	 */
	private void updateView() {
		if (record == null) {
			record = new SingleRecord();
			record.feedid = feedId;
			record.dated = detailData.record.dated;
			record.bstate = detailData.baby.bstate;
			record.rel_name = detailData.record.rel_name;
			record.desc = detailData.record.desc;
			record.type = detailData.type;
			record.pic_num = String.valueOf(detailData.record.pics.size());
			record.video_url = detailData.record.play_url;
			record.can_up = detailData.can_up;
			record.zan = detailData.zan;
			record.zan_has = detailData.zan_has;
			record.zan_num = detailData.zan_num;
			record.comment_num = detailData.comment_num;
			record.pics = new ArrayList<String>();
			record.pics_o = new ArrayList<String>();
			// Thumbnails are capped at nine while every original URL is kept. For example, 12
			// server pictures give 9 entries in pics and 12 in pics_o.
			for (RecordDetailPic p : detailData.record.pics) {
				if (record.pics.size() < 9) {
					record.pics.add(p.url_nail);
				}
				record.pics_o.add(p.url);
			}
			record.comment = new ArrayList<com.ci123.babycoming.model.SingleRecordComment>();
			// The thumb becomes the only picture only when the server sent no picture list, which
			// gives a video record its cover.
			if (!"".equals(detailData.record.thumb)&&record.pics.size()==0) {
				record.pics.add(detailData.record.thumb);
			}
			for (RecordDetailComment comment : detailData.comments) {
				SingleRecordComment mComment = new SingleRecordComment();
				mComment.rel_name = comment.rel_name;
				mComment.avatar = comment.avatar;
				mComment.dated = comment.dated;
				mComment.content = comment.content;
				record.comment.add(mComment);
			}
			// Drawn here only for server-built records; a record from the intent was already drawn
			// in initView.
			initViewFromLocalData();

		}
		otherLayout.setVisibility(View.VISIBLE);

		System.out.println("Update View");

		// zan_num must parse as an integer. Zero hides the whole applause block.
		if (Integer.parseInt(detailData.zan_num) > 0) {
			// init APPLOUD
			apploudAvatarLayout.removeAllViews();
			apploud2AvatarLayout.removeAllViews();

			int apploudAvatarWidth = DensityUtils.dip2px(GlobalApp.getInstance()
					.getApplicationContext(), 29);
			int apploudAvatarMargin = DensityUtils.dip2px(GlobalApp
					.getInstance().getApplicationContext(), 3);
			LinearLayout.LayoutParams dot_Params = new LinearLayout.LayoutParams(
					apploudAvatarWidth, apploudAvatarWidth);

			dot_Params.setMargins(0, 0, apploudAvatarMargin, 0);
			dot_Params.gravity = Gravity.CENTER_VERTICAL;

			// Avatars are built from the zans list rather than from zan_num, so the two can
			// differ.
			int apploudCount = detailData.zans.size();
			ImageView apploudAvatars[] = new ImageView[apploudCount];
			for (int j = 0; j < apploudCount; j++) {
				apploudAvatars[j] = new ImageView(GlobalApp.getInstance()
						.getApplicationContext());
				apploudAvatars[j].setLayoutParams(dot_Params);
				FinalBitmapManager.LoadImage(apploudAvatars[j],
						detailData.zans.get(j));
				int position = j + 1;
				// Moves an avatar to the second row once 54 + 32 + position × 32 dp exceeds the
				// screen width. On a 1080 px, density-3 screen, position 8 needs 342 dp (1026 px)
				// and stays on row one, while position 9 needs 374 dp (1122 px) and goes to row
				// two.
				if (DensityUtils.dip2px(this, 54 + 32 + (position * 32)) > GlobalApp
						.getScreenWidth()) {
					apploud2AvatarLayout.addView(apploudAvatars[j]);
					apploud2AvatarLayout.setVisibility(View.VISIBLE);
					line2Count++;
					// The second row stops growing once it holds as many avatars as the first, so
					// avatars beyond that are not shown.
					if (line2Count == line1Count) {
						break;
					}
					continue;
				}
				apploudAvatarLayout.addView(apploudAvatars[j]);
				line1Count++;
			}
		} else {
			applaudLayout.setVisibility(View.GONE);
		}
		// comment_num must parse as an integer. The adapter wraps the same comments list that
		// dealReply later appends to.
		if (Integer.parseInt(detailData.comment_num) > 0) {
			replyAdapter = new DetailReplyAdapter(detailData.comments);
			detailReplyListView.setAdapter(replyAdapter);
		} else {
			contentLineLayout.setVisibility(View.GONE);
			replyLayout.setVisibility(View.GONE);
		}
	}

	private void getData() {
		// Builds {"head": {token, debug}, "data": {feedid}}. The record's own feed id wins over
		// the intent's feedId when both exist.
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
			if (record != null) {
				dataParam.put("feedid", record.feedid);
			} else {
				dataParam.put("feedid", feedId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			param.put("head", headParam);
			param.put("data", dataParam);

		} catch (Exception e) {

		}
		String dataStr = param.toString();
		HashMap<String, String> dataMap = new HashMap<String, String>();
		// The whole JSON goes as the single form field "data" of the POST.
		dataMap.put("data", dataStr);
		// Posts to the RECORD_DETAIL entry of the API map with the app's headers. The response is
		// parsed into RecordDetailRet and passed to getDataResponseListener.
		GsonRequest<RecordDetailRet> getDetailReq = new GsonRequest<RecordDetailRet>(
				Method.POST, MAPI.APIS.get("RECORD_DETAIL"),
				RecordDetailRet.class, GlobalApp.getInstance().getHeader(
						GlobalApp.getInstance().getContext()),
				getDataResponseListener(), errorListener(), dataMap);
		executeRequest(getDetailReq);
	}

	/**
	 * Adds the user's own avatar after applauding. It is skipped only when the counters show both
	 * rows are already full to the same count.
	 */
	private void dealZan() {
		if (line1Count <= 0 || line1Count != line2Count) {
			System.out.println("Add:" + MConstant.M_AVATAR);
			applaudLayout.setVisibility(View.VISIBLE);
			int apploudAvatarWidth = DensityUtils.dip2px(GlobalApp.getInstance()
					.getApplicationContext(), 29);
			int apploudAvatarMargin = DensityUtils.dip2px(GlobalApp
					.getInstance().getApplicationContext(), 3);
			LinearLayout.LayoutParams dot_Params = new LinearLayout.LayoutParams(
					apploudAvatarWidth, apploudAvatarWidth);

			dot_Params.setMargins(0, 0, apploudAvatarMargin, 0);
			dot_Params.gravity = Gravity.CENTER_VERTICAL;

			ImageView applaudImgVi = new ImageView(this);
			applaudImgVi.setLayoutParams(dot_Params);
			FinalBitmapManager.LoadImage(applaudImgVi, MConstant.M_AVATAR);

			// An empty zan on the record puts the avatar straight into the first row.
			if ("".equals(record.zan)) {
				apploudAvatarLayout.addView(applaudImgVi);
				apploudAvatarLayout.setVisibility(View.VISIBLE);
			} else {
				// Uses the same width rule as updateView, with the user as position zans.size() +
				// 1. For example, with 8 existing zans on a 1080 px, density-3 screen, 9 × 32 + 86
				// = 374 dp exceeds the width, so the avatar goes to row two.
				if (DensityUtils.dip2px(this, 54 + 32 + (((detailData == null ? 0
						: detailData.zans.size()) + 1) * 32)) > GlobalApp.getScreenWidth()) {
					apploud2AvatarLayout.addView(applaudImgVi);
					apploud2AvatarLayout.setVisibility(View.VISIBLE);
				} else {
					apploudAvatarLayout.setVisibility(View.VISIBLE);
					apploudAvatarLayout.addView(applaudImgVi);
				}
			}
		}

	}

	/**
	 * Adds the user's reply locally, dated "刚刚" under the name "我", with the current avatar.
	 */
	private void dealReply(String content) {
		RecordDetailComment newComment = new RecordDetailComment();
		newComment.avatar = MConstant.M_AVATAR;
		newComment.content = content;
		newComment.dated = "刚刚";
		newComment.rel_name = "我";
		// Before any server response there is no comments list, so the reply is not shown locally,
		// although the forward to the fragment has already been sent.
		if (detailData == null) {
			return;
		}
		detailData.comments.add(newComment);

		// The first local reply creates the adapter and reveals the reply section that updateView
		// hid when comment_num was zero.
		if (replyAdapter != null) {
			replyAdapter.notifyDataSetChanged();
		} else {
			replyAdapter = new DetailReplyAdapter(detailData.comments);
			detailReplyListView.setAdapter(replyAdapter);
			contentLineLayout.setVisibility(View.VISIBLE);
			replyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the success callback for the detail request.
	 */
	private Response.Listener<RecordDetailRet> getDataResponseListener() {
		return new Response.Listener<RecordDetailRet>() {
			@Override
			public void onResponse(final RecordDetailRet response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					// Only the field assignment runs on the background thread; the message is sent
					// from onPostExecute on the main thread, after the assignment.
					protected Object doInBackground(Object... params) {
						if (response != null) {
							detailData = response.data;
						}
						return null;
					}

					@Override
					protected void onPostExecute(Object o) {
						if (response != null) {
							// ret "1" means success. Any other value sends err_msg to the ERROR
							// case, which may start the delete flow. A null response is dropped
							// without a message.
							if (response.ret.equals("1")) {
								try {
									Message msg = Message.obtain();
									msg.what = GET_DATA_SERVER_BACK;
									detailHandler.sendMessage(msg);
								} catch (Exception e) {

								}
							} else {
								try {
									Message msg = Message.obtain();
									msg.obj = response.err_msg;
									msg.what = ERROR;
									detailHandler.sendMessage(msg);
								} catch (Exception e) {

								}
							}
						}
						super.onPostExecute(o);
					}
				});
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the screen's pause and resume to the Umeng analytics agent so it can measure
		// time spent here.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
