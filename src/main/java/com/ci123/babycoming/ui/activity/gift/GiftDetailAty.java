/*
 * Shows a gift detail web page in a WebView and connects it to native sharing, photo upload and
 * location. onCreate loads the URL from the intent extras and keeps the page hidden behind a frame
 * animation until it loads; with no network it shows an inflated reload view instead. The JSUtils
 * object is exposed to page scripts, and shareHandler, newShareHandler and locationHandler act on
 * messages sent from elsewhere. Photo picks and camera captures return through onActivityResult,
 * are uploaded with Volley, and the resulting URL goes back to the page through MessageHandler
 * calling upimgCallback. trialUrl follows the current page so that onBackPressed can tell whether
 * the user is still on the first page.
 */
package com.ci123.babycoming.ui.activity.gift;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MultipartRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.ui.listener.WebViewDownLoadListener;
import com.ci123.babycoming.util.JSUtils;
import com.ci123.babycoming.util.PhotoUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.ShareTool;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.ci123.babycoming.widget.anim.AnimationsContainer;
import com.ci123.babycoming.widget.custom.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物详情
 * 
 */
@SuppressLint("JavascriptInterface")
public class GiftDetailAty extends BaseSwipeBackActivity {

	@InjectView(R.id.backBtn)
	Button backBtn;
	@InjectView(R.id.detailWebView)
	WebView detailWebView;
	@InjectView(R.id.bodyLayout)
	FrameLayout bodyLayout;
	@InjectView(R.id.loadingLayout)
	RelativeLayout loadingLayout;
	@InjectView(R.id.loadingImgVi)
	ImageView loadingImgVi;
	@InjectView(R.id.reloadLayout)
	ViewStub reloadLayout;
	@InjectView(R.id.headTitleTxt)
	TextView headTitleTxt;
	@InjectView(R.id.progressBar)
	ProgressBar progressBar;

	private SwipeBackLayout mSwipeBackLayout;
	private AnimationsContainer.FramesSequenceAnimation loadingAnim;
	/**
	 * URL of the current page: set from the intent extra, then updated in onPageStarted, so it
	 * differs from orinalUrl once the user navigates away.
	 */
	private String trialUrl = "";
	private String extend;
	private SharePopupWindow sharePopupWindow;
	private String share_title;
	private String share_content;
	private String share_picUrl;
	private String share_url;
	private int share_type;

	private UMSocialService service = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	/**
	 * Request codes for startActivityForResult; onActivityResult and getPicURI compare against
	 * them.
	 */
	private int take_photo = 111;
	private int pick_photo = 112;

	/**
	 * Volley tag for this screen's uploads, cancelled in onDestroy.
	 */
	private String REQUEST_TAG = "TRY";
	private String orinalUrl = "";
	private String uploadimageUrl;
	private String img_path;
	/**
	 * Image location: set by takeAPhoto before the camera runs, or by getPicURI from a picker
	 * result.
	 */
	private Uri img_uri;
	/**
	 * Delivers upload results to the looper of the thread that ran onCreate.
	 */
	private Handler updateUI = null;
	/**
	 * Written by the upload response listener and read by MessageHandler.
	 */
	private String upload_img_url;
	private LocationClient locationClient = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gift_detail);
		// Must follow setContentView so the injected views exist, since every later step uses
		// them.
		ButterKnife.inject(this);

		uploadimageUrl = "http://m.app.example/" + GlobalApp.getInstance().getVersion() + "/bbs/api/upimg.php";

		Looper looper = Looper.myLooper();
		updateUI = new MessageHandler(looper);

		detailWebView.getSettings().setJavaScriptEnabled(true);
		detailWebView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		// The bridge is only reachable from page scripts because JavaScript is enabled on the line
		// above.
		detailWebView.addJavascriptInterface(new JSUtils(this), "posts");

		// If the frame animation runs out of memory, loadingAnim stays null, which is why every
		// later use checks it first.
		try {
			loadingAnim = AnimationsContainer.getInstance().createSplashAnim(
					loadingImgVi);
			loadingAnim.start();
		} catch (OutOfMemoryError e) {

		}

		if (isNetworkConnected(this)) {
			detailWebView.setVisibility(View.GONE);

			// Missing extras make getExtras() return null and throw here; the catch keeps trialUrl
			// at its initial value.
			try {
				trialUrl = getIntent().getExtras().getString("url");
				orinalUrl = trialUrl;
			} catch (Exception e) {

			}

			String userAgent = detailWebView.getSettings().getUserAgentString();
			// Appends an app marker and the version name to the platform user agent before the
			// first load.
			detailWebView.getSettings().setUserAgentString(userAgent + " Ci123/6.0(Android;Build 6;Version "
					+ getVersionName() + ";)");
			detailWebView.loadUrl(trialUrl);

			if (GlobalApp.getInstance().getUserId_2() != "") {
				detailWebView.setVisibility(View.GONE);
			}
		} else {
			ToastUtils.showShort("网络已断开，请检查网络", GiftDetailAty.this,
					bodyLayout);
			detailWebView.setVisibility(View.GONE);

			if (loadingAnim != null) {
				loadingAnim.stop();
			}
			loadingLayout.setVisibility(View.GONE);

			Bitmap reloadBitmap = ImageProcessing.readBitMap(this,
					R.drawable.reload);
			// The stub is inflated only in this offline branch, which runs once per onCreate.
			View reloadView = reloadLayout.inflate();
			ImageView reloadImgVi = (ImageView) reloadView
					.findViewById(R.id.reloadImgVi);
			reloadImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(),
					reloadBitmap));
			reloadImgVi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The retry reloads the URL from the intent, not the last visited page.
					if (isNetworkConnected(GiftDetailAty.this)) {
						loadingLayout.setVisibility(View.VISIBLE);
						if (loadingAnim != null) {
							loadingAnim.start();
						}
						detailWebView.setVisibility(View.GONE);
						
						trialUrl = getIntent().getExtras().getString("url");
						detailWebView.loadUrl(trialUrl);
					} else {
						ToastUtils.showShort("网络已断开，请检查网络",
								GiftDetailAty.this, bodyLayout);
					}
				}
			});
		}

		detailWebView.setVerticalScrollBarEnabled(false);

		detailWebView.setDownloadListener(new WebViewDownLoadListener(this));

		detailWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				headTitleTxt.setText(title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar hides; any lower value shows it again and updates its level.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				// The page is shown once more than 20 percent has loaded; at 25, for example, it
				// appears before onPageFinished runs.
				if (detailWebView.getProgress() > 20) {
					detailWebView.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		detailWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.setVisibility(View.VISIBLE);
				if (loadingAnim != null) {
					loadingAnim.stop();
				}
				loadingLayout.setVisibility(View.GONE);
				detailWebView.setVisibility(View.VISIBLE);

				// Lifts the image block set in onPageStarted, so text renders before network
				// images are fetched.
				detailWebView.getSettings().setBlockNetworkImage(false);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				System.out.println("Gift Url:" + url);

				reloadLayout.setVisibility(View.GONE);
				detailWebView.getSettings().setBlockNetworkImage(true);
				// Keeps trialUrl on the latest page, which onBackPressed and shareHandler read.
				trialUrl = url;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				ToastUtils.showShort("网络已断开，请检查网络", GiftDetailAty.this,
						bodyLayout);
				detailWebView.setVisibility(View.GONE);
			}

		});

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// 从左边缘拖动右滑返回
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
	}

	/**
	 * msg.obj must be a list of at least five strings. Index 0 is parsed as the share type, 3 is
	 * the URL, 1 the title, 4 the picture, and 2 fills the content, weibo text and share text.
	 */
	public Handler newShareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ArrayList<String> data = (ArrayList<String>) msg.obj;
			new ShareTool(GiftDetailAty.this, detailWebView, MConstant.WX_APP_ID,
					data.get(3), data.get(1), data.get(2), data.get(3),
					data.get(2), data.get(4), data.get(2), service,
					Integer.parseInt(data.get(0)), extend);
		}
	};

	@SuppressLint("HandlerLeak")
	public Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject param = (JSONObject) msg.obj;
			try {
				JSONObject share_data_JsonObject = param.getJSONObject("data");
				share_title = share_data_JsonObject.getString("title");
				share_content = share_data_JsonObject.getString("content");
				share_picUrl = share_data_JsonObject.getString("pic");
				share_url = share_data_JsonObject.getString("url");
				share_type = share_data_JsonObject.getInt("sns");
				extend = param.getString("extend");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			String contentUrl = trialUrl;
			System.out.println("contentUrl:" + contentUrl);
			String weiboContent = "家有宝宝必须知道的这些事！分享自@示例应用官方微博 http://m.app.example/wap/mdown.php";
			String shareContent = share_title + share_url;

			 new ShareTool(GiftDetailAty.this, detailWebView, MConstant.WX_APP_ID,
			 share_url, share_title, share_content, share_url,
			 weiboContent, share_picUrl, shareContent, service, share_type, extend);

			// For sns 0, 11 or 12 a bottom popup is also shown, anchored on anchorMain, and the
			// window is dimmed to half opacity.
			if (share_type == 0 || share_type == 11 || share_type == 12) {
				sharePopupWindow = new SharePopupWindow(GiftDetailAty.this, service,
						shareContent, extend, share_type);
				sharePopupWindow.showAtLocation(
						(View) GiftDetailAty.this.findViewById(R.id.anchorMain),
						Gravity.BOTTOM, 0, 0);

				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 0.5f;
				getWindow().setAttributes(lp);
			}
		}
	};
	
	public Handler locationHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			// Each message starts over: a running client is stopped, and a new one asks for
			// GPS-enabled high-accuracy fixes in bd09ll coordinates every 5000 ms.
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.stop();
			}
			locationClient = new LocationClient(GiftDetailAty.this);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
			option.setProdName("BabyComing"); // 设置产品名称
			option.setScanSpan(5000);
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(new BDLocationListener() {
						
				@Override
				public void onReceiveLocation(BDLocation bdLocation) {
					// The first non-null fix goes to the page's setLocation(longitude, latitude)
					// and the client then stops, so each request gives the page one reading.
					if(bdLocation != null){
						// 将位置信息传递给网页
						detailWebView.loadUrl("javascript:setLocation(" + bdLocation.getLongitude() + "," + bdLocation.getLatitude() + ")");
						locationClient.stop();
					}
				}
			});

			locationClient.start();
			
			super.handleMessage(msg);
		}
	};

	@Override
	public void onBackPressed() {
		// Inside the app, back on the first page finishes at once, and on later pages it steps
		// back through WebView history first. Otherwise the root activity is brought forward with
		// CLEAR_TOP before this one finishes.
		if (MConstant.inApp == true) {
			// Because goBack fires onPageStarted, returning to the first page makes trialUrl equal
			// orinalUrl again, and the next back press finishes.
			if (trialUrl.equals(orinalUrl)) {
				finish();
			} else {
				if (detailWebView.canGoBack()) {
					detailWebView.goBack();
				} else {
					finish();
				}
			}
		} else {
			Intent intent = new Intent(GiftDetailAty.this, RootAty.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; the page is told through upimgInApp() before the
		// upload starts.
		if (resultCode == RESULT_OK) { // 表示返回成功
			try {
				if (requestCode == pick_photo) {
					detailWebView.loadUrl("javascript:upimgInApp()");
					getPicURI(requestCode, data);
					img_path = PhotoUtils.getPath(this, img_uri);
					if (img_path != null) {
						uploadPictureToServer(uploadimageUrl, img_path);
					}
				} else if (requestCode == take_photo) {
					detailWebView.loadUrl("javascript:upimgInApp()");
					// For camera results img_uri is still the one set in takeAPhoto, since
					// getPicURI changes it only for picks.
					getPicURI(requestCode, data);
					img_path = PhotoUtils.getPath(this, img_uri);
					if (img_path != null) {
						uploadPictureToServer(uploadimageUrl, img_path);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Also passes the result to the share SDK's single-sign-on handler for this request
			// code, if it has one.
			UMSsoHandler ssoHandler = service.getConfig().getSsoHandler(
					requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	public void addPhoto() {
		String[] addPhoto = { "拍照", "相册" };
		if (img_path == null) {
			addPhoto = new String[] { "拍照", "相册" };
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("选择照片");
		// Item index 0 starts the camera and index 1 the gallery picker.
		dialog.setItems(addPhoto, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if (id == 0) {
					takeAPhoto();
				} else if (id == 1) {
					chooseFromAlbum();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 拍照
	 */
	public void takeAPhoto() {
		// Creates an empty MediaStore image entry first and gives its URI to the camera as the
		// output target, so the photo is written there.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			img_uri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, img_uri);
			startActivityForResult(intent, take_photo);
		} else {
			ToastUtils.showShort("内存卡不存在", this, bodyLayout);
		}
	}

	/**
	 * 相册选择
	 */
	public void chooseFromAlbum() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, pick_photo);
	}

	private void getPicURI(int requestCode, Intent data) {
		// Only picker results carry the image in data.getData(); a null result shows an error
		// toast and leaves img_uri null.
		if (requestCode == pick_photo) {
			Uri uri = data.getData();
			// 获取图片地址
			img_uri = uri;
			if (img_uri == null) {
				ToastUtils.showShort("选择图片文件出错", this, bodyLayout);
			}
		}
	}

	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			detailWebView.loadUrl("javascript:upimgCallback('1','"
					+ upload_img_url + "')");
		}
	}

	protected void uploadPictureToServer(String apiStr, String uploadFile) {
		String state = Environment.getExternalStorageState();
		File file;
		// Sends a compressed copy when external storage is mounted, and the original file
		// otherwise.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			file = ImageProcessing.compressImage(uploadFile);
		} else {
			file = new File(uploadFile);
		}

		MultipartRequest request = new MultipartRequest(apiStr,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showShort("图片上传失败", GiftDetailAty.this,
								bodyLayout);
					}
				}, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A parsed URL reaches the page through updateUI, while a null parse shows
						// a failure toast and stops.
						if (response != null) {
							upload_img_url = parseReturnJSON(response);
							if (upload_img_url == null) {
								ToastUtils.showShort("图片上传失败", GiftDetailAty.this,
										bodyLayout);
								return;
							}
							Message message = Message.obtain();
							updateUI.sendMessage(message);
						}
					}
				}, file, "") {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Every upload carries the app's common headers for this activity.
				return GlobalApp.getInstance().getHeader(GiftDetailAty.this);
			}
		};

		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}

	/**
	 * Returns img_url only when ret is 0; ret 1 or 2 logs err_msg, and any other ret also ends in
	 * null. img_url is read first, so a response without it throws JSONException and yields null
	 * even when ret is 0.
	 */
	protected String parseReturnJSON(String result) {
		try {
			JSONObject ImageServerUrl = new JSONObject(result);
			String imgurl = ImageServerUrl.getString("img_url");
			if (ImageServerUrl.getInt("ret") == 0) { // 表示图片上传成功
				System.out.println("图片上传成功！图片地址：" + imgurl);
				return imgurl;
			} else if (ImageServerUrl.getInt("ret") == 1) {
				System.out.println("图片上传失败！");
				System.out.println("错误信息：" + ImageServerUrl.getString("err_msg"));
			} else if (ImageServerUrl.getInt("ret") == 2) {
				System.out.println("请求参数出错!----"
						+ ImageServerUrl.getString("err_msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onDestroy() {
		// Stops location updates and cancels uploads tagged REQUEST_TAG, so their callbacks do not
		// reach the WebView after the activity is gone.
		if(locationClient != null && locationClient.isStarted()){
			locationClient.stop();
			locationClient = null;
		}
		
		GlobalApp.getInstance().cancelPendingRequests(REQUEST_TAG);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume to mark when the screen stops being visible for
		// analytics.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Like onStart and onRestart, this only delegates to the superclass.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
}
