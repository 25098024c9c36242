/*
 * Shows one baby record fetched from the server by feed id. It lets the viewer play its video,
 * open its pictures, applaud, comment and load older comments, and, when the server allows, edit,
 * delete or share it. Every server call posts a JSON envelope through executeRequest; each
 * response listener stores its payload in a field from an AsyncTask, then sends a what code to
 * detailHandler, which runs the matching deal method on the main thread. dealData builds the
 * screen from detailData, and later deal methods patch it in place using the counters and adapters
 * it set up.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.model.ApplaudData;
import com.ci123.babycoming.model.ApplaudRet;
import com.ci123.babycoming.model.BabyDeleteRet;
import com.ci123.babycoming.model.CommentMoreRet;
import com.ci123.babycoming.model.RecordCommentData;
import com.ci123.babycoming.model.RecordCommentRet;
import com.ci123.babycoming.model.RecordDetailComment;
import com.ci123.babycoming.model.RecordDetailData;
import com.ci123.babycoming.model.RecordDetailPic;
import com.ci123.babycoming.model.RecordDetailRet;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.ui.adapter.DetailReplyAdapter;
import com.ci123.babycoming.ui.adapter.PhotoAdapter;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.util.DensityUtils;
import com.ci123.babycoming.util.FastBlurUtils;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.ci123.babycoming.util.tool.image.viewer.GalleryViewerAty;
import com.ci123.babycoming.widget.anim.AnimationsContainer;
import com.ci123.babycoming.widget.custom.CustomListView;
import com.ci123.babycoming.widget.custom.DetailReplyPopupWindow;
import com.ci123.babycoming.widget.custom.OperatePopupWindow;
import com.ci123.babycoming.widget.custom.SharePopupWindow;
import com.iqiyi.sdk.android.vcop.api.DataRate;
import com.iqiyi.sdk.android.vcop.api.ReturnCode;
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
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

import ru.denivip.android.video.VideoView;

/**
 * 宝宝记录详情页面
 */
public class BabyRecordDetailAty extends BaseActivity {
	@InjectView(R.id.operateBtn) Button operateBtn;
	@InjectView(R.id.backBtn) Button backBtn;
	@InjectView(R.id.moreCommentTxt) TextView moreCommentTxt;
	@InjectView(R.id.bodyLayout) FrameLayout bodyLayout;
	@InjectView(R.id.detailReplyListView) CustomListView detailReplyListView;
	@InjectView(R.id.detailScrollView) ScrollView detailScrollView;
	@InjectView(R.id.avatarImgVi) ImageView avatarImgVi;
	@InjectView(R.id.nickNameTxt) TextView nickNameTxt;
	@InjectView(R.id.babyAgeTxt) TextView babyAgeTxt;
	@InjectView(R.id.publisherPeopleTxt) TextView publisherPeopleTxt;
	@InjectView(R.id.locationTxt) TextView locationTxt;
	@InjectView(R.id.timeTxt) TextView timeTxt;
	@InjectView(R.id.locationIconImgVi) ImageView locationIconImgVi;
	@InjectView(R.id.detailContentTxt) TextView detailContentTxt;
	@InjectView(R.id.apploudCountTxt) TextView apploudCountTxt;
	@InjectView(R.id.detailApploudLayout) RelativeLayout detailApploudLayout;
	@InjectView(R.id.detailLineLayout) RelativeLayout detailLineLayout;
	@InjectView(R.id.apploudAvatarLayout) LinearLayout apploudAvatarLayout;
	@InjectView(R.id.apploud2AvatarLayout) LinearLayout apploud2AvatarLayout;
	@InjectView(R.id.commentLayout) RelativeLayout commentLayout;
	@InjectView(R.id.replyCountTxt) TextView replyCountTxt;
	@InjectView(R.id.detailReplyLayout) RelativeLayout detailReplyLayout;
	@InjectView(R.id.picDescLayout) RelativeLayout picDescLayout;
	@InjectView(R.id.picDescImgVi) ImageView picDescImgVi;
	@InjectView(R.id.picDescTxt) TextView picDescTxt;
	@InjectView(R.id.picDescPreLayout) RelativeLayout picDescPreLayout;
	@InjectView(R.id.tagLayout) RelativeLayout tagLayout;
	@InjectView(R.id.tagTxt) TextView tagTxt;
	@InjectView(R.id.videoView) VideoView videoView;
	@InjectView(R.id.videoIconImgVi) ImageView videoIconImgVi;
	@InjectView(R.id.videoImgVi) ImageView videoImgVi;
	@InjectView(R.id.surfaceLayout) FrameLayout surfaceLayout;
	@InjectView(R.id.videoProgressBar) ProgressBar videoProgressBar;
	@InjectView(R.id.apploudImgVi) ImageView apploudImgVi;
	@InjectView(R.id.detailPicLayout) LinearLayout detailPicLayout;
	@InjectView(R.id.loadingLayout) RelativeLayout loadingLayout;
	@InjectView(R.id.loadingImgVi) ImageView loadingImgVi;
	@InjectView(R.id.reloadLayout) ViewStub reloadLayout;
	@InjectView(R.id.contentBodyLayout) LinearLayout contentBodyLayout;
	@InjectView(R.id.contentFeetLayout) RelativeLayout contentFeetLayout;
	@InjectView(R.id.importLayout) RelativeLayout importLayout;
	@InjectView(R.id.photoGriVi) GridView photoGriVi;

	/**
	 * Share service handed to SharePopupWindow. setShareContent fills it with per-platform media
	 * just before the share popup opens.
	 */
	private UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
	private OperatePopupWindow operatePopupWindow;
	/**
	 * Reply input popup, built fresh on each tap of commentLayout and given detailHandler.
	 */
	private DetailReplyPopupWindow popupWindow;
	/**
	 * Tracks whether operatePopupWindow is open so that operateBtn toggles it. The EDIT, DELETE
	 * and SHARE branches of detailHandler reset it to false so the next tap opens the popup again.
	 */
	private boolean isPopupShow = false;

	/**
	 * Message what codes for detailHandler. Each value picks one switch branch, so the values must
	 * stay distinct from one another.
	 */
	private final int EDIT = 311, DELETE = 312, SHARE = 313, GET_DATA = 314, ERROR = 315, REPLY = 316, GET_REPLY = 317,
			PLAY_VIDEO = 318, APPLAUD = 319, COMMENT_MORE = 320,
			DELETE_SUC = 321, DELETE_PHOTO_SUC = 322;
	/**
	 * Request code for the edit screen. onActivityResult uses it to leave this page after an edit
	 * that was opened automatically.
	 */
	private final int EDIT_RECORD = 101;

	/**
	 * Latest record payload from getData, null until the first successful response. Every deal
	 * method, doEdit and setShareContent read it, so none of them may run before GET_DATA has been
	 * handled.
	 */
	private RecordDetailData detailData;
	/**
	 * Feed id from the launching intent. It keeps "0" only when the intent has no extras. It is
	 * sent with every request and handed back to the caller after a delete.
	 */
	private String feedId = "0";
	/**
	 * New applause total that dealApplaud computes from the displayed count.
	 */
	private int applaudCount = 0;
	/**
	 * Payload of the last applaud response. dealApplaud reads its avatar to add the viewer's face
	 * to the applause rows.
	 */
	private ApplaudData applaudData;
	/**
	 * Avatar counts in the first and second applause rows, set by dealData. Equal non-zero counts
	 * mean row two is full, and dealApplaud then adds nothing.
	 */
	int line1Count = 0, line2Count = 0;

	private DetailReplyAdapter replyAdapter;
	private RecordCommentData commentData;
	/**
	 * Paging state from the record payload. lastId is sent as the cursor when loading more
	 * comments, and a hasMore of "1" enables the more-comments link.
	 */
	private String lastId = "0", hasMore = "0";
	/**
	 * Older comments from the last load-more response, which dealCommentMore appends to
	 * detailData.comments.
	 */
	private ArrayList<RecordDetailComment> moreComments;
	private MaterialDialog mMaterialDialog, mDeleteDialog;
	/**
	 * Comment total kept as text. dealReply parses it, adds one and writes it back, so it must
	 * hold a whole number.
	 */
	private String commentCount = "0";

	/**
	 * Thumbnail and full-size URLs for an imported album, index-aligned with
	 * detailData.record.pics. The grid shows the first list and the gallery viewer receives the
	 * second.
	 */
	private ArrayList<String> importPhotos, importOriginPhotos;
	private PhotoAdapter importPhotosAdapter;

	private boolean deleteMode = false;
	/**
	 * Scratch bitmap reused for decoded icons and for the body snapshot before blurring. Each use
	 * overwrites the previous one.
	 */
	private Bitmap bitmap;
	private Drawable defaultAvatarDrawable;

	// 动画加载
	private AnimationsContainer.FramesSequenceAnimation loadingAnim;

	/**
	 * needTimeLineRefresh makes onBackPressed return RESULT_OK, and isDelete adds the deleted feed
	 * id to that result. isAct marks that the editor was opened automatically, so returning from
	 * it leaves this page.
	 */
	private boolean needTimeLineRefresh = false;
	private boolean isDelete = false;
	private boolean isAct = false;

	/**
	 * Sets up the layout and bindings, records the screen size and starts the loading animation.
	 * It then either requests the record or, when offline, swaps the loading view for a
	 * tap-to-retry image.
	 */
	@SuppressLint("NewApi") @Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_record_detail);
		ButterKnife.inject(this);

		// The screen size is stored in GlobalApp first, because dealData and blur size pictures,
		// applause rows and the blur strip from it. Before Honeycomb only Display.getWidth and
		// getHeight are available; later versions fill a Point through getSize.
		WindowManager wm = this.getWindowManager();
		Point size = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			wm.getDefaultDisplay().getSize(size);
			GlobalApp.setScreenWidth(size.x);
			GlobalApp.setScreenHeight(size.y);
		}else {
			Display d = wm.getDefaultDisplay();
			GlobalApp.setScreenWidth(d.getWidth());
			GlobalApp.setScreenHeight(d.getHeight());
		}

		initVariables();

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				onBackPressed();
			}
		});

		if(isNetworkConnected(this)){
			getData();
		}else{
			ToastUtils.showShort("网络已断开，请检查网络", this, bodyLayout);
			if(loadingAnim != null){
				loadingAnim.stop();
			}
			loadingLayout.setVisibility(View.GONE);

			// A ViewStub can be inflated only once, and this offline branch runs once per
			// onCreate. The inflated view supplies the retry image.
			Bitmap reloadBitmap = ImageProcessing.readBitMap(this, R.drawable.reload);
			ImageView reloadImgVi = (ImageView) reloadLayout.inflate().findViewById(R.id.reloadImgVi);
			reloadImgVi.setBackgroundDrawable(new BitmapDrawable(this.getResources(), reloadBitmap));
			reloadImgVi.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// The retry re-checks the network and restarts the loading view. initView
					// later hides both the loading and reload views when data arrives.
					if(isNetworkConnected(BabyRecordDetailAty.this)){
						loadingLayout.setVisibility(View.VISIBLE);
						if(loadingAnim != null){
							loadingAnim.start();
						}
						getData();
					}else{
						ToastUtils.showShort("网络已断开，请检查网络", BabyRecordDetailAty.this, bodyLayout);
					}
				}
			});

			contentBodyLayout.setVisibility(View.GONE);
			contentFeetLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * With MConstant.inApp set, it finishes with a result for the caller: RESULT_OK alone after
	 * any change, plus FEEDID and DELETE "1" when the record was deleted. Otherwise it starts
	 * RootAty with FLAG_ACTIVITY_CLEAR_TOP, which closes this page and everything above RootAty
	 * when RootAty is already in the task.
	 */
	@Override
	public void onBackPressed() {
		if(MConstant.inApp){
			if(needTimeLineRefresh){
				if(isDelete){
					// Reuses the launching intent and its extras, so the returned bundle still
					// carries what the caller passed in. This requires those extras to be present.
					Intent intent = getIntent();
					Bundle bundle = intent.getExtras();
					bundle.putString("FEEDID", feedId);
					bundle.putString("DELETE", "1");
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				}else{
					setResult(RESULT_OK);
				}
			}
			finish();
		}else{
			Intent intent = new Intent(this, RootAty.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Video playback is suspended here and resumed in onResume, alongside the analytics session
	 * calls.
	 */
	@Override protected void onPause() {
		super.onPause();
		videoView.suspend();
		MobclickAgent.onPause(this);
	}

	@Override protected void onResume() {
		super.onResume();
		videoView.resume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Any successful result from a child screen marks the timeline for refresh and refetches the
	 * record, so edits show here. If dealData opened the editor automatically (isAct), returning
	 * from it closes this page whatever the result.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			needTimeLineRefresh = true;
			getData();
		}

		switch (requestCode){
			case EDIT_RECORD:
				if(isAct){
					onBackPressed();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the feed id and starts the frame animation. An OutOfMemoryError while building frames
	 * is swallowed and leaves loadingAnim null, which is why every caller null-checks it.
	 */
	private void initVariables(){
		try{
			feedId = getIntent().getExtras().getString("FEEDID");
		}catch(Exception ex){}

		try{
			loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
			loadingAnim.start();
		}catch(OutOfMemoryError error){}

		defaultAvatarDrawable = GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.avatar_loading);
	}

	/**
	 * Called from dealData on each successful load. It swaps the loading views for content,
	 * scrolls back to the top after a short delay and rebuilds the share popup, which must exist
	 * before blur sets its background.
	 */
	private void initView(){
		loadingLayout.setVisibility(View.GONE);
		reloadLayout.setVisibility(View.GONE);
		contentBodyLayout.setVisibility(View.VISIBLE);
		contentFeetLayout.setVisibility(View.VISIBLE);
		detailReplyListView.setVerticalScrollBarEnabled(false);

		// Posted 100 ms later so the scroll reset happens after the layout work already queued by
		// the new content.
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				detailScrollView.scrollTo(0, 0);
			}
		}, 100);

		sharePopupWindow = new SharePopupWindow(BabyRecordDetailAty.this, shareService, shareContent, "{\"actid\":\"6\"}", 0);

		// Each tap builds a new reply popup bound to detailHandler and dims the window behind it
		// to half opacity.
		commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				popupWindow = new DetailReplyPopupWindow(BabyRecordDetailAty.this, detailHandler);
				popupWindow.showAtLocation(bodyLayout, Gravity.BOTTOM, 0, 0);
				popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * The request body is a single form field "data" holding {"head":{token,
	 * debug},"data":{feedid}} as JSON text. Every request method in this class builds the same
	 * envelope; only the data object changes. Replies go to getDataResponseListener and failures
	 * to errorListener.
	 */
	private void getData(){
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
		}catch(Exception ex){
		}

		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {
		}

		String dataStr = param.toString();
		HashMap<String, String> dataMap = new HashMap<>();
		dataMap.put("data", dataStr);

		executeRequest(new GsonRequest<RecordDetailRet>(Request.Method.POST, MAPI.APIS.get("RECORD_DETAIL_NEW"),
				RecordDetailRet.class, GlobalApp.getInstance().getHeader(BabyRecordDetailAty.this), getDataResponseListener(), errorListener(), dataMap));
	}

	/**
	 * Copies the payload into detailData in doInBackground. On the main thread it sends GET_DATA
	 * when ret is "1", or ERROR with the server's err_msg otherwise. A null response sends
	 * nothing, so the loading view stays up.
	 */
	private Response.Listener<RecordDetailRet> getDataResponseListener() {
		return new Response.Listener<RecordDetailRet>() {
			@Override public void onResponse(final RecordDetailRet response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					@Override protected Object doInBackground(Object... params) {
						if (response != null) {
							detailData = response.data;
						}
						return null;
					}

					@Override protected void onPostExecute(Object o) {
						if (response != null) {
							if(response.ret.equals("1")){
								try{
									Message msg = Message.obtain();
									msg.what = GET_DATA;
									detailHandler.sendMessage(msg);
								}catch(Exception ex){}
							}else{
								try{
									Message msg = Message.obtain();
									msg.obj = response.err_msg;
									msg.what = ERROR;
									detailHandler.sendMessage(msg);
								}catch(Exception ex){}
							}
						}
						super.onPostExecute(o);
					}
				});
			}
		};
	}

	/**
	 * Builds the page from detailData. When show_edit is "1" the editor opens at once and isAct is
	 * set. Type "4" (album import) shows only the photo grid with long-press delete. Other types
	 * fill the header, tag, location, video, pictures, applause and comments. Finally operateBtn
	 * becomes either the owner menu or a direct share button.
	 */
	private void dealData(){
		if(detailData.show_edit.equals("1")){
			doEdit();
			isAct = true;
		}

		initView();

		if(detailData.type.equals("4")){//相册导入
			importLayout.setVisibility(View.VISIBLE);
			contentFeetLayout.setVisibility(View.GONE);
			contentBodyLayout.setVisibility(View.GONE);

			// Both lists are filled from the same pics entries in the same order, so grid position
			// i always maps to pics entry i.
			importPhotos = new ArrayList<>();
			importOriginPhotos = new ArrayList<>();
			for(int i=0;i<detailData.record.pics.size();i++){
				System.out.println("Thumbnail:" + detailData.record.pics.get(i).url_nail);
				importPhotos.add(detailData.record.pics.get(i).url_nail);
				importOriginPhotos.add(detailData.record.pics.get(i).url);
			}

			importPhotosAdapter = new PhotoAdapter(importPhotos);
			photoGriVi.setSelector(new ColorDrawable(0));
			photoGriVi.setAdapter(importPhotosAdapter);
			photoGriVi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					Intent intent = new Intent(BabyRecordDetailAty.this, GalleryViewerAty.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("urls", importOriginPhotos);
					bundle.putInt("pos", i);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
				}
			});

			photoGriVi.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
					mMaterialDialog = new MaterialDialog(BabyRecordDetailAty.this)
							.setTitle("∑( ° △ °|||)")
							.setMessage("是否删除选中图片")
							.setPositiveButton("删除", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									System.out.println("Delete Item Position:" + i);
									// The item id is read before pics.remove(i), because the
									// removal shifts later entries down. The server call and the
									// local removal happen together, without waiting for the
									// reply.
									doImportPhotoDelete(detailData.record.pics.get(i).itemid);
									// 保持图片数据与显示列表的位置一致
									detailData.record.pics.remove(i);
									// Shifting every later entry left by one and then dropping the
									// last slot is the same as removing index i. Example: [a, b,
									// c, d] with i = 1 becomes [a, c, d, d] after the loop and [a,
									// c, d] after the removals. For the last index the loop is
									// skipped and only the removal runs.
									if(i != importPhotos.size() - 1){
										for(int j=i;j<importPhotos.size()-1;j++){
											importPhotos.set(j, importPhotos.get(j + 1));
											importOriginPhotos.set(j, importOriginPhotos.get(j + 1));
										}
									}
									importPhotos.remove(importPhotos.size() - 1);
									importOriginPhotos.remove(importOriginPhotos.size() - 1);
									importPhotosAdapter.notifyDataSetChanged();
									mMaterialDialog.dismiss();
								}
							})
							.setNegativeButton("取消", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mMaterialDialog.dismiss();
								}
							});
					mMaterialDialog.show();
					return true;
				}
			});
		}else{
			importLayout.setVisibility(View.GONE);
			contentBodyLayout.setVisibility(View.VISIBLE);
			contentFeetLayout.setVisibility(View.VISIBLE);

			// comment_num, comment_lastid and comment_more seed the reply counter and paging state
			// used by dealReply and doLoadMoreReply.
			commentCount = detailData.comment_num;
			lastId = detailData.comment_lastid;
			hasMore = detailData.comment_more;
			if(hasMore.equals("1")){//显示更多评论
				// The link hides after one tap, and doLoadMoreReply asks for up to 100 comments
				// after lastId, so only one extra page is fetched from this link.
				moreCommentTxt.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						doLoadMoreReply();
						moreCommentTxt.setVisibility(View.GONE);
					}
				});
			}else{
				moreCommentTxt.setVisibility(View.GONE);
			}

			// An empty avatar string falls back to the bundled default avatar, with its corners
			// rounded at radius 2.
			if(!"".equals(detailData.baby.avatar)){
				FinalBitmapManager.mFinalBitmap.display(avatarImgVi, detailData.baby.avatar, false);
			}else{
				bitmap = ImageProcessing.getRoundedCornerBitmap(ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.default_avatar), 2.0f);
				avatarImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
			}
			nickNameTxt.setText(detailData.baby.name);
			babyAgeTxt.setText(detailData.baby.bstate);
			System.out.println("Tag Title:" + detailData.record.tag_title);
			// Tags show only when tag_title is non-empty. For types "3" and "2", the numeric
			// tag_id indexes one of two string arrays. Ids 17–32 map to baby_do_what entries 0–15,
			// and ids from 33 map to baby_first_do_what from entry 0. So tag 20 reads entry 3 and
			// tag 35 reads entry 2. Other types show the tag title with its picture instead.
			if(!"".equals(detailData.record.tag_title)){
				if(detailData.type.equals("3") || detailData.type.equals("2")){
					tagLayout.setVisibility(View.VISIBLE);
					int tagId = Integer.parseInt(detailData.record.tag_id);
					if(tagId > 32){
						String[] babyDoWhatArray = getResources().getStringArray(R.array.baby_first_do_what);
						tagTxt.setText("#宝宝在" + babyDoWhatArray[tagId - 33] + "#");
					}else{
						String[] babyDoWhatArray = getResources().getStringArray(R.array.baby_do_what);
						tagTxt.setText("#宝宝第一次" + babyDoWhatArray[tagId - 17] + "#");
					}
				}else{
					picDescLayout.setVisibility(View.VISIBLE);
					picDescPreLayout.setVisibility(View.VISIBLE);
					picDescTxt.setText(detailData.record.tag_title);
					FinalBitmapManager.LoadImage(picDescImgVi, detailData.record.tag_pic);
				}
			}

			publisherPeopleTxt.setText(detailData.record.rel_name);
			if(!"".equals(detailData.record.city)){
				locationTxt.setText(detailData.record.city);
			}else{
				locationIconImgVi.setVisibility(View.GONE);
				locationTxt.setVisibility(View.GONE);
			}
			timeTxt.setText(detailData.record.dated);
			detailContentTxt.setText(detailData.record.desc);

			// A non-empty video_id switches on the video area. The thumbnail and the player share
			// a square box as wide as the screen minus 42 dp, and tapping the play icon resolves
			// the stream address off the main thread.
			if(!"".equals(detailData.record.video_id)){
				surfaceLayout.setVisibility(View.VISIBLE);
				int picWidth = GlobalApp.getScreenWidth() - DensityUtils.dip2px(this, 42);
				int picHeight = picWidth;

				FrameLayout.LayoutParams picParams = new FrameLayout.LayoutParams(picWidth, picHeight);
				picParams.gravity = Gravity.CENTER_HORIZONTAL;
				videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override public void onCompletion(MediaPlayer media) {
						videoImgVi.setVisibility(View.VISIBLE);
						videoIconImgVi.setVisibility(View.VISIBLE);
					}
				});
				videoImgVi.setLayoutParams(picParams);
				videoView.setLayoutParams(picParams);

				FinalBitmapManager.LoadImage(videoImgVi, detailData.record.thumb);
				bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.home_ic_video);
				videoIconImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
				videoIconImgVi.setVisibility(View.VISIBLE);
				videoIconImgVi.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						//开启新线程，联网获取视频真实地址
						Thread thread = new Thread() {
							// Both vcop calls run on this worker thread. Results return through
							// detailHandler, which was created on the main thread, so PLAY_VIDEO
							// and ERROR are handled there. This depends on
							// BabyCoolFragment.vcopClient already being set.
							public void run() {
								Map<String, Object> res;
								try {
									//获取视频虚拟地址
									res = BabyCoolFragment.vcopClient.getVideoVirtualUrl(detailData.record.video_id, DataRate.MOBILE_MP4_HDV);
									System.out.println("res:" + res.toString());
									//检查虚拟地址获取是否成功
									ReturnCode code = (ReturnCode) res.get("return_code");
									// A missing return_code sends no message, so the play icon
									// stays and nothing changes. A failed code, or any exception
									// including an unexpected shape of the url map, sends ERROR
									// with the video-failure text.
									if (code != null) {
										if (code.isSuccess()) {//代表成功
											//获得视频虚拟地址
											String vurl = (String) ((Map) ((Map) res.get("url")).get("mp4")).get("1");
											//最后真实播放地址
											String realUrl = BabyCoolFragment.vcopClient.virtualUrlToRealUrl(vurl);
											System.out.println("Real Url:" + realUrl);
											//播放真实地址
											Message msg = Message.obtain();
											msg.what = PLAY_VIDEO;
											msg.obj = realUrl;
											detailHandler.sendMessage(msg);
										}else{
											detailHandler.obtainMessage(ERROR, "视频加载失败").sendToTarget();
										}
									}
								}catch(Exception e){
									detailHandler.obtainMessage(ERROR, "视频加载失败").sendToTarget();
								}

							}
						};
						thread.start();
					}
				});
			}

			//显示宝宝记录中所有的图片
			int picCount = detailData.record.pics.size();
			System.out.println("Pics:" + detailData.record.pics.toString());
			if(picCount > 0){
				// One shared URL list lets any tapped picture open the gallery at its own index
				// (position), with all pictures available there.
				final ArrayList<String> urls = new ArrayList<>();
				for(int j =0;j<picCount;j++){
					urls.add(detailData.record.pics.get(j).url);
				}

				final ImageView[] imgVis = new ImageView[picCount];
				// Old picture views are removed first, because dealData runs again after each
				// refetch.
				detailPicLayout.removeAllViews();
				for(int i=0;i<picCount;i++){
					final int position = i;
					int picWidth = GlobalApp.getScreenWidth() - DensityUtils.dip2px(this, 42);
					// Each picture is as wide as the screen minus 42 dp, and its height is scaled
					// by the picture's own width-to-height ratio. Example: a 1080 px screen at
					// density 3 gives 1080 − 126 = 954 px. An 800 × 600 picture then gets 954 /
					// 800 × 600 = 715.5, cut to 715 px.
					int picHeight = (int) ((float) picWidth / Integer.parseInt(detailData.record.pics.get(i).width) * Integer.parseInt(detailData.record.pics.get(i).height));
					int picMargin = DensityUtils.dip2px(this, 10);

					LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(picWidth, picHeight);
					picParams.setMargins(0, picMargin, 0, 0);
					picParams.gravity = Gravity.CENTER_HORIZONTAL;

					imgVis[i] = new ImageView(this);
					imgVis[i].setLayoutParams(picParams);
					imgVis[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.index_dot));
					imgVis[i].setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View view) {
							Intent intent = new Intent(BabyRecordDetailAty.this, GalleryViewerAty.class);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("urls", urls);
							bundle.putInt("pos", position);
							intent.putExtras(bundle);
							startActivity(intent);
							overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
						}
					});
					// Switches the loader's placeholder before each load, so these pictures show
					// default_loading while they fetch.
					FinalBitmapManager.changeLoadingImage(R.drawable.default_loading);
					FinalBitmapManager.LoadImage(imgVis[i], detailData.record.pics.get(i).url);
					detailPicLayout.addView(imgVis[i]);
				}
			}

			//显示赞
			if(Integer.parseInt(detailData.zan_num) > 0){
				// Both rows are cleared because a refetch rebuilds them, and the row counters
				// restart from zero below.
				apploudAvatarLayout.removeAllViews();
				apploud2AvatarLayout.removeAllViews();

				int apploudAvatarWidth = DensityUtils.dip2px(GlobalApp.getInstance().getApplicationContext(), 27);
				int apploudAvatarMargin = DensityUtils.dip2px(GlobalApp.getInstance().getApplicationContext(), 3);
				LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(apploudAvatarWidth, apploudAvatarWidth);
				dotParams.setMargins(0, 0, apploudAvatarMargin, 0);
				dotParams.gravity = Gravity.CENTER_VERTICAL;

				int apploudCount = detailData.zans.size();
				ImageView[] apploudAvatars = new ImageView[apploudCount];
				line1Count = 0;
				line2Count = 0;
				// Avatar j goes to row one while 83 dp plus 30 dp for each avatar up to and
				// including it still fits the screen width; otherwise it goes to row two. The loop
				// stops once row two holds as many avatars as row one. Example: on a 360 dp
				// screen, avatars 1–9 need at most 353 dp and fill row one. Avatar 10 needs 383 dp
				// and starts row two, and the loop ends when row two also reaches 9, so at most 18
				// show.
				for(int j=0;j<apploudCount;j++){
					apploudAvatars[j] = new ImageView(GlobalApp.getInstance().getApplicationContext());
					apploudAvatars[j].setLayoutParams(dotParams);
					FinalBitmapManager.mFinalBitmap.display(apploudAvatars[j], detailData.zans.get(j), false);
					if(DensityUtils.dip2px(this, 83 + (j + 1) * 30) > GlobalApp.getScreenWidth()){//大于屏幕宽度 则另起一行显示
						apploud2AvatarLayout.addView(apploudAvatars[j]);
						apploud2AvatarLayout.setVisibility(View.VISIBLE);

						line2Count += 1;
						if(line2Count == line1Count){//本行最后一个头像填满屏幕，后面的不再显示
							break;
						}
					}else{
						apploudAvatarLayout.addView(apploudAvatars[j]);
						line1Count += 1;
					}
				}

				// The count text shows the server total, which can exceed the number of avatars
				// drawn.
				apploudCountTxt.setText(detailData.zan_num);
			}else{
				detailApploudLayout.setVisibility(View.GONE);
			}

			// An already-applauded record gets the lit icon and no click listener. Otherwise the
			// first tap sends the applaud and lights the icon at once, before the server answers.
			if(detailData.zan_has.equals("1")){//已经赞过了
				bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.record_apploud_on);
				apploudImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
			}else{//没有赞过
				apploudImgVi.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						needTimeLineRefresh = true;
						doApplaud();
						bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.record_apploud_on);
						apploudImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
					}
				});
			}

			// With no comments, the divider and reply area are hidden and replyAdapter stays null.
			// dealReply creates the adapter on the first new comment.
			if(Integer.parseInt(detailData.comment_num) > 0){
				replyCountTxt.setText(detailData.comment_num);
				replyAdapter = new DetailReplyAdapter(detailData.comments);
				detailReplyListView.setAdapter(replyAdapter);
			}else{
				detailLineLayout.setVisibility(View.GONE);
				detailReplyLayout.setVisibility(View.GONE);
			}
		}

		// A can_up of "1" turns operateBtn into a toggle for the operate menu, which is created
		// with true for album imports and false otherwise. Any other value makes it a share button
		// that first blurs a strip of the page as the popup background.
		if(detailData.can_up.equals("1")){
			operateBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_operate_press));
			if(detailData.type.equals("4")){
				operatePopupWindow = new OperatePopupWindow(this, detailHandler, true);
			}else{
				operatePopupWindow = new OperatePopupWindow(this, detailHandler, false);
			}

			operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					System.out.println("ISPOPUPSHOW:" + isPopupShow);
					if(!isPopupShow){
						isPopupShow = true;
						operatePopupWindow.showAsDropDown(operateBtn, 0, 0);
					}else{
						isPopupShow = false;
						operatePopupWindow.dismiss();
					}
				}
			});
		}else{
			operateBtn.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					try {
						// The snapshot and blur sit inside try, so a drawing-cache or blur failure
						// still reaches doShare in finally.
						bodyLayout.buildDrawingCache();
						bitmap = bodyLayout.getDrawingCache();
						blur(bitmap);
						bodyLayout.destroyDrawingCache();
					}catch(Exception ex){
						ex.printStackTrace();
					}finally{
						doShare();
					}
				}
			});
		}
	}

	/**
	 * Passed to videoView.setVideoURI. Any message it receives hides the progress bar and the
	 * thumbnail so the video itself is visible.
	 */
	@SuppressLint("HandlerLeak") private Handler playHandler = new Handler(){
		@Override public void handleMessage(Message msg) {
			videoProgressBar.setVisibility(View.GONE);
			videoImgVi.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};

	/**
	 * Draws the body snapshot into a bitmap 1/20 the size of a screen-wide, 150 dp strip, blurs it
	 * at radius 10 and sets it as the share popup background. The translate, applied before the
	 * scale, moves up by (screen height − 270 dp) / 20 overlay pixels, so the strip starts that
	 * far down the full-size snapshot. Example: 1080 × 1920 at density 3 gives a 54 × 22 overlay,
	 * with the strip starting 1110 px down.
	 */
	private void blur(Bitmap bkg) {
		long startMs = System.currentTimeMillis();

		float scaleFactor = 20;//缩放系数,这个系数越大, 模糊效果越大
		float radius = 10;//模糊图片的半径

		int height = DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 150);
		int width = GlobalApp.getScreenWidth();

		Bitmap overlay = Bitmap.createBitmap((int) (width/scaleFactor), (int) (height/scaleFactor), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);

		canvas.translate(0, -(GlobalApp.getScreenHeight() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 270))/scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = FastBlurUtils.doBlur(overlay, (int) radius, true);

		sharePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), overlay));

		System.out.println(System.currentTimeMillis() - startMs + "ms");
	}

	//删除导入记录中的图片
	private void doImportPhotoDelete(String itemId){
		// Sends the picture's item_id in the usual envelope. Success is reported as
		// DELETE_PHOTO_SUC, which closes the page once the grid is empty.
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
			dataParam.put("item_id", itemId);
		}catch(Exception ex){
		}

		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {
		}

		String dataStr = param.toString();
		HashMap<String, String> dataMap = new HashMap<>();
		dataMap.put("data", dataStr);

		executeRequest(new GsonRequest<BabyDeleteRet>(Request.Method.POST, MAPI.APIS.get("RECORD_DETAIL_IMPORT_PHOTO_DEL"),
				BabyDeleteRet.class, GlobalApp.getInstance().getHeader(BabyRecordDetailAty.this), doImportPhotoDeleteResponseListener(), errorListener(), dataMap));
	}

	/**
	 * Success needs both ret and data.suc to be "1"; any other reply becomes ERROR with err_msg. A
	 * null data field throws inside try, and then no message is sent.
	 */
	private Response.Listener<BabyDeleteRet> doImportPhotoDeleteResponseListener() {
		return new Response.Listener<BabyDeleteRet>() {
			@Override public void onResponse(final BabyDeleteRet response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					@Override protected Object doInBackground(Object... params) {
						return null;
					}

					@Override protected void onPostExecute(Object o) {
						if (response != null) {
							try{
								if(response.ret.equals("1") && response.data.suc.equals("1")){
									Message msg = Message.obtain();
									msg.what = DELETE_PHOTO_SUC;
									detailHandler.sendMessage(msg);
								}else{
									Message msg = Message.obtain();
									msg.what = ERROR;
									msg.obj = response.err_msg;
									detailHandler.sendMessage(msg);
								}
							}catch(Exception ex){}
						}
						super.onPostExecute(o);
					}
				});
			}
		};
	}

	/**
	 * Posts the reply text with the feed id. The server's copy comes back through
	 * doReplyResponseListener as commentData, which dealReply turns into a list row.
	 */
	private void doReply(String content){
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
			dataParam.put("content", content);
		}catch(Exception ex){
		}

		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {
		}

		String dataStr = param.toString();
		HashMap<String, String> dataMap = new HashMap<>();
		dataMap.put("data", dataStr);

		executeRequest(new GsonRequest<RecordCommentRet>(Request.Method.POST, MAPI.APIS.get("RECORD_DETAIL_COMMENT"),
				RecordCommentRet.class, GlobalApp.getInstance().getHeader(BabyRecordDetailAty.this), doReplyResponseListener(), errorListener(), dataMap));
	}

	/**
	 * Stores the new comment in commentData off the main thread, then sends GET_REPLY on ret "1"
	 * or ERROR with err_msg otherwise.
	 */
	private Response.Listener<RecordCommentRet> doReplyResponseListener() {
		return new Response.Listener<RecordCommentRet>() {
			@Override public void onResponse(final RecordCommentRet response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					@Override protected Object doInBackground(Object... params) {
						if (response != null) {
							commentData = response.data;
						}
						return null;
					}

					@Override protected void onPostExecute(Object o) {
						if (response != null) {
							if(response.ret.equals("1")){
								try{
									Message msg = Message.obtain();
									msg.what = GET_REPLY;
									detailHandler.sendMessage(msg);
								}catch(Exception ex){}
							}else{
								try{
									Message msg = Message.obtain();
									msg.what = ERROR;
									msg.obj = response.err_msg;
									detailHandler.sendMessage(msg);
								}catch(Exception ex){}
							}
						}
						super.onPostExecute(o);
					}
				});
			}
		};
	}

	/**
	 * Only the feed id is sent. The answer carries the avatar that dealApplaud adds to the
	 * applause rows.
	 */
	private void doApplaud(){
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
		}catch(Exception ex){
		}

		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {
		}

		String dataStr = param.toString();
		HashMap<String, String> dataMap = new HashMap<>();
		dataMap.put("data", dataStr);

		executeRequest(new GsonRequest<ApplaudRet>(Request.Method.POST, MAPI.APIS.get("RECORD_DETAIL_APPLAUD"),
				ApplaudRet.class, GlobalApp.getInstance().getHeader(BabyRecordDetailAty.this), doApplaudResponseListener(), errorListener(), dataMap));
	}

	/**
	 * Requires ret and data.suc both to be "1" before APPLAUD is sent. Otherwise ERROR carries
	 * err_msg.
	 */
	private Response.Listener<ApplaudRet> doApplaudResponseListener() {
		return new Response.Listener<ApplaudRet>() {
			@Override public void onResponse(final ApplaudRet response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					@Override protected Object doInBackground(Object... params) {
						if (response != null) {
							applaudData = response.data;
						}
						return null;
					}

					@Override protected void onPostExecute(Object o) {
						if (response != null) {
							if(response.ret.equals("1") && response.data.suc.equals("1")){
								try{
									Message msg = Message.obtain();
									msg.what = APPLAUD;
									detailHandler.sendMessage(msg);
								}catch(Exception ex){}
							}else{
								try{
									Message msg = Message.obtain();
									msg.what = ERROR;
									msg.obj = response.err_msg;
									detailHandler.sendMessage(msg);
								}catch(Exception ex){}
							}
						}
						super.onPostExecute(o);
					}
				});
			}
		};
	}

	/**
	 * Asks for up to 100 comments after lastId, in the same envelope as the other requests.
	 */
	private void doLoadMoreReply(){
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
			dataParam.put("lastid", lastId);
			dataParam.put("limit", "100");
		}catch(Exception ex){
		}

		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {
		}

		String dataStr = param.toString();
		HashMap<String, String> dataMap = new HashMap<>();
		dataMap.put("data", dataStr);

		executeRequest(new GsonRequest<CommentMoreRet>(Request.Method.POST, MAPI.APIS.get("RECORD_DETAIL_COMMENT_MORE"),
				CommentMoreRet.class, GlobalApp.getInstance().getHeader(BabyRecordDetailAty.this), doCommentMoreResponseListener(), errorListener(), dataMap));
	}

	/**
	 * Stores response.data.comments in doInBackground and sends COMMENT_MORE on ret "1".
	 */
	private Response.Listener<CommentMoreRet> doCommentMoreResponseListener() {
		return new Response.Listener<CommentMoreRet>() {
			@Override public void onResponse(final CommentMoreRet response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					@Override protected Object doInBackground(Object... params) {
						if (response != null) {
							moreComments = response.data.comments;
						}
						return null;
					}

					@Override protected void onPostExecute(Object o) {
						if (response != null) {
							if(response.ret.equals("1")){
								try{
									Message msg = Message.obtain();
									msg.what = COMMENT_MORE;
									detailHandler.sendMessage(msg);
								}catch(Exception ex){}
							}else{
								try{
									Message msg = Message.obtain();
									msg.what = ERROR;
									msg.obj = response.err_msg;
									detailHandler.sendMessage(msg);
								}catch(Exception ex){}
							}
						}
						super.onPostExecute(o);
					}
				});
			}
		};
	}

	/**
	 * Appends to the same list that replyAdapter was built on, then refreshes it. replyAdapter
	 * must exist; dealData builds it whenever comment_num is above zero.
	 */
	private void dealCommentMore(){
		detailData.comments.addAll(moreComments);
		replyAdapter.notifyDataSetChanged();
	}

	/**
	 * 处理赞（头像）
	 */
	private void dealApplaud(){
		// Removing the listener first stops a second tap from sending another applaud.
		apploudImgVi.setOnClickListener(null);
		System.out.println("Applaud Count:" + apploudCountTxt.getText().toString());
		// Adds the viewer's avatar unless both rows are full. The new total is the shown count
		// plus one. A shown "-1" is treated as no earlier applause, so it gives "1" with the
		// avatar placed in row one.
		if(!(line1Count > 0 && line1Count == line2Count)){//第二行头像未满时才添加
			detailApploudLayout.setVisibility(View.VISIBLE);
			int apploudAvatarWidth = DensityUtils.dip2px(GlobalApp.getInstance().getApplicationContext(), 27);
			int apploudAvatarMargin = DensityUtils.dip2px(GlobalApp.getInstance().getApplicationContext(), 3);
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(apploudAvatarWidth, apploudAvatarWidth);
			dotParams.setMargins(0, 0, apploudAvatarMargin, 0);
			dotParams.gravity = Gravity.CENTER_VERTICAL;
			ImageView applaudImgVi = new ImageView(this);
			applaudImgVi.setLayoutParams(dotParams);
			FinalBitmapManager.mFinalBitmap.display(applaudImgVi, applaudData.avatar, false);

			applaudCount = Integer.parseInt(apploudCountTxt.getText().toString()) + 1;
			if(apploudCountTxt.getText().toString().equals("-1")){
				apploudCountTxt.setText("1");
				apploudAvatarLayout.addView(applaudImgVi);
			}else{
				apploudCountTxt.setText("" + applaudCount);
				// Applies the same 83 dp + 30 dp per avatar rule, using the new count.
				// Example: on a 360 dp screen a new count of 10 gives 83 + 300 = 383, so the avatar
				// goes to row two.
				if(DensityUtils.dip2px(this, 83 + applaudCount*30) > GlobalApp.getScreenWidth()) {//大于屏幕宽度 另起一行显示
					apploud2AvatarLayout.addView(applaudImgVi);
					apploud2AvatarLayout.setVisibility(View.VISIBLE);
				}else{
					apploudAvatarLayout.addView(applaudImgVi);
				}
			}
		}
	}

	/**
	 * Moves focus to commentLayout, appends the server's copy of the new comment to
	 * detailData.comments and adds one to commentCount, so "4" becomes "5". If there is no adapter
	 * yet, it builds one on the same list and shows the divider and reply area that dealData hid.
	 */
	private void dealReply(){
		commentLayout.setFocusable(true);
		commentLayout.setFocusableInTouchMode(true);
		commentLayout.requestFocus();

		RecordDetailComment newComment = new RecordDetailComment();
		newComment.avatar = commentData.avatar;
		newComment.content = commentData.content;
		newComment.dated = commentData.dated;
		newComment.rel_name = commentData.rel_name;
		detailData.comments.add(newComment);

		commentCount = "" + (Integer.parseInt(commentCount) + 1);
		if(replyAdapter != null){
			replyAdapter.notifyDataSetChanged();
			replyCountTxt.setText(commentCount);
		}else{
			replyAdapter = new DetailReplyAdapter(detailData.comments);
			replyCountTxt.setText(commentCount);
			detailReplyListView.setAdapter(replyAdapter);
			detailLineLayout.setVisibility(View.VISIBLE);
			detailReplyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Main-thread dispatcher for responses and popup actions, where each what code runs one
	 * branch. It is created as a field initializer on the main thread, so messages sent from the
	 * video thread or from listeners are handled there.
	 */
	@SuppressLint("HandlerLeak") private Handler detailHandler = new Handler(){
		@Override public void handleMessage(Message msg) {
			switch (msg.what){
				case EDIT:
					isPopupShow = false;
					doEdit();
					break;
				case DELETE:
					isPopupShow = false;
					doDelete();
					break;
				// A record deletion sets both flags, so onBackPressed returns the feed id with
				// DELETE "1".
				case DELETE_SUC:
					ToastUtils.showShort("删除成功！");
					isDelete = true;
					needTimeLineRefresh = true;
					onBackPressed();
					break;
				// The photo lists were already trimmed when the user confirmed, so an empty list
				// here means the last picture is gone and the page closes.
				case DELETE_PHOTO_SUC:
					ToastUtils.showShort("删除成功！");
					needTimeLineRefresh = true;
					if(importPhotos.size() == 0){
						onBackPressed();
					}
					break;
				case SHARE:
					isPopupShow = false;
					try{
						bodyLayout.buildDrawingCache();
						bitmap = bodyLayout.getDrawingCache();
						blur(bitmap);
						bodyLayout.destroyDrawingCache();
					}catch(Exception ex){
						ex.printStackTrace();
					}finally{
						doShare();
					}
					break;
				case GET_DATA:
					dealData();
					break;
				// The error text comes from msg.obj. When it equals the record-missing message,
				// the page treats the record as deleted and closes with the delete result.
				case ERROR:
					loadingLayout.setVisibility(View.GONE);
					ToastUtils.showShort((String)msg.obj);
					if("记录不存在".equals((String)msg.obj)){
						isDelete = true;
						needTimeLineRefresh = true;
						onBackPressed();
					}
					break;
				case REPLY:
					needTimeLineRefresh = true;
					doReply((String)msg.obj);
					break;
				case GET_REPLY:
					dealReply();
					break;
				// setVideoURI receives playHandler, whose messages hide the spinner and thumbnail
				// once playback shows.
				case PLAY_VIDEO:
					videoIconImgVi.setVisibility(View.GONE);
					videoProgressBar.setVisibility(View.VISIBLE);
					videoView.setVideoURI(Uri.parse((String) msg.obj), playHandler);
					videoView.start();
					videoView.requestFocus();
					break;
				case APPLAUD:
					dealApplaud();
					break;
				case COMMENT_MORE:
					dealCommentMore();
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Opens the video editor for type "2" and the record editor otherwise; only type "1" also
	 * passes the picture URLs. tag_id is parsed here, so it must be a number even for records
	 * without a tag. The result returns through onActivityResult under EDIT_RECORD.
	 */
	private void doEdit(){
		ArrayList<String> picArr = null;
		Intent intent;
		System.out.println("Type:" + detailData.type);
		if(detailData.type.equals("2")){
			intent = new Intent(this, BabyRecordVideoAty.class);
		}else if(detailData.type.equals("1")){
			intent = new Intent(this, BabyRecordAty.class);
			picArr = new ArrayList<>();
			for(RecordDetailPic p : detailData.record.pics){
				picArr.add(p.url);
			}
			System.out.println("Pics:" + picArr.toString());
		}else{
			intent = new Intent(this, BabyRecordAty.class);
		}
		Bundle bundle = new Bundle();
		if(null != picArr){
			bundle.putStringArrayList("picArr", picArr);
		}
		bundle.putString("thumb", detailData.record.thumb);
		bundle.putString("feedId", feedId);
		bundle.putInt("tagId", Integer.parseInt(detailData.record.tag_id));
		bundle.putString("recordType", detailData.type);
		bundle.putString("dated", detailData.record.dated);//记录日期
		bundle.putString("isClose", detailData.record.privilege);
		bundle.putString("descContent", detailData.record.desc);
		intent.putExtras(bundle);
		startActivityForResult(intent, EDIT_RECORD);
	}

	/**
	 * Asks for confirmation first; only the positive button sends the delete request.
	 */
	private void doDelete(){
		mDeleteDialog = new MaterialDialog(this)
				.setTitle("∑( ° △ °|||)")
				.setMessage("确认删除此条记录?")
				.setPositiveButton("删除", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDelete();
						mDeleteDialog.dismiss();
					}
				})
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDeleteDialog.dismiss();
					}
				});
		mDeleteDialog.show();
	}

	/**
	 * Deletes the whole record by feed id. DELETE_SUC follows on success.
	 */
	private void confirmDelete(){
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
		}catch(Exception ex){
		}

		try {
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) {
		}

		String dataStr = param.toString();
		HashMap<String, String> dataMap = new HashMap<>();
		dataMap.put("data", dataStr);

		executeRequest(new GsonRequest<BabyDeleteRet>(Request.Method.POST, MAPI.APIS.get("RECORD_DETAIL_DELETE"),
				BabyDeleteRet.class, GlobalApp.getInstance().getHeader(BabyRecordDetailAty.this), doDeleteResponseListener(), errorListener(), dataMap));
	}

	/**
	 * Same success rule as the photo delete: ret and data.suc must both be "1" for DELETE_SUC;
	 * other replies become ERROR.
	 */
	private Response.Listener<BabyDeleteRet> doDeleteResponseListener() {
		return new Response.Listener<BabyDeleteRet>() {
			@Override public void onResponse(final BabyDeleteRet response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
					@Override protected Object doInBackground(Object... params) {
						return null;
					}

					@Override protected void onPostExecute(Object o) {
						if (response != null) {
							try{
								if(response.ret.equals("1") && response.data.suc.equals("1")){
									Message msg = Message.obtain();
									msg.what = DELETE_SUC;
									detailHandler.sendMessage(msg);
								}else{
									Message msg = Message.obtain();
									msg.what = ERROR;
									msg.obj = response.err_msg;
									detailHandler.sendMessage(msg);
								}
							}catch(Exception ex){}
						}
						super.onPostExecute(o);
					}
				});
			}
		};
	}

	/**
	 * Built in initView with the shareContent field below. doShare shows it at the bottom of
	 * bodyLayout after setShareContent has run.
	 */
	private SharePopupWindow sharePopupWindow;
	String shareContent = "我家宝贝又有新动态了，是朋友就来点个赞!";
	private void doShare(){
		setShareContent();
		sharePopupWindow.showAtLocation(bodyLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Registers the WeChat, WeChat Moments, QZone, QQ and Sina handlers on each call, then gives
	 * every platform the same title, text and record link. WeChat and Moments also carry an image:
	 * the first record picture, or the baby avatar when there are no pictures. The local
	 * shareContent holds the same text as the field.
	 */
	private void setShareContent(){
		String contentUrl = "http://m.babyrecord.example/app/baby_share.php?feedid=" + feedId;
		String shareContent = "我家宝贝又有新动态了，是朋友就来点个赞!";
		String shareTitle = "成长记，最专业的萌宝云记录";
		//添加微信好友
		UMWXHandler wxHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
		wxHandler.addToSocialSDK();

		//添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		//QQ空间分享  需要添加的appid和appkey跟qq分享设置的一样
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
		qZoneSsoHandler.addToSocialSDK();

		//设置新浪SSO handler
		shareService.getConfig().setSsoHandler(new SinaSsoHandler());

		//QQ分享
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
		qqSsoHandler.addToSocialSDK();

		WeiXinShareContent weixinContent;
		if(detailData.record.pics.size() > 0){
			weixinContent = new WeiXinShareContent(new UMImage(this, detailData.record.pics.get(0).url));
		}else{
			weixinContent = new WeiXinShareContent(new UMImage(this, detailData.baby.avatar));
		}
		weixinContent.setTargetUrl(contentUrl);
		weixinContent.setTitle(shareTitle);
		weixinContent.setShareContent(shareContent);
		shareService.setShareMedia(weixinContent);

		CircleShareContent circleMedia;
		if(detailData.record.pics.size() > 0){
			circleMedia = new CircleShareContent(new UMImage(this, detailData.record.pics.get(0).url));
		}else{
			circleMedia = new CircleShareContent(new UMImage(this, detailData.baby.avatar));
		}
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

		// 设置分享内容
		shareService.setShareContent(shareContent);
	}
}
