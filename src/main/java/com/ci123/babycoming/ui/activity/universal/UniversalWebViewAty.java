/*
 * Hosts one web page in a WebView, with a title bar, a frame-animation loading screen, a progress
 * bar and a reload placeholder, and links that page to native features. The public Handler fields
 * each react to messages by doing one job: opening photo pickers and uploading images, showing
 * share panels, starting location, checking for and installing an app update, or changing the
 * right button. updateHandler is also handed to JumpUtils for every link the page follows. Results
 * go back to the page as javascript: URLs such as upimgCallback, returnPic, setLocation, shake and
 * topRightClick. pageUrl follows the page as it loads and drives the title, back navigation and
 * shake handling, while orinalUrl keeps the first URL.
 */
package com.ci123.babycoming.ui.activity.universal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.model.UploadedImage;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.ui.listener.ShakeListener;
import com.ci123.babycoming.ui.listener.WebViewDownLoadListener;
import com.ci123.babycoming.util.JSUtils;
import com.ci123.babycoming.util.JumpUtils;
import com.ci123.babycoming.util.PhotoUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.ShareTool;
import com.ci123.babycoming.util.tool.album.NewAlbumAty;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.ci123.babycoming.widget.anim.AnimationsContainer;
import com.ci123.babycoming.widget.custom.SharePopupWindow;
import com.ci123.babycoming.widget.view.ConciseAlertDialog;
import com.google.gson.Gson;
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
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UniversalWebViewAty extends BaseSwipeBackActivity {

	
	@InjectView(R.id.headLayout) RelativeLayout headLayout;

	@InjectView(R.id.bodyLayout) FrameLayout bodyLayout;

	@InjectView(R.id.backBtn) Button backBtn;

	@InjectView(R.id.headTitleTxt) TextView headTitleTxt;

	@InjectView(R.id.rightBtn) Button rightBtn;

	@InjectView(R.id.reloadLayout) ViewStub reloadLayout;

	@InjectView(R.id.loadingImgVi) ImageView loadingImgVi;
	private AnimationsContainer.FramesSequenceAnimation loadingAnim;
	@InjectView(R.id.loadingLayout) RelativeLayout loadingLayout;
	
	@InjectView(R.id.webView) WebView webView;
	
	@InjectView(R.id.progressBar) ProgressBar progressBar;
	
	
	/**
	 * Media-store ids of the photos picked in the album screen. onActivityResult takes them from
	 * MConstant.M_PHOTOS and then replaces both with fresh empty lists.
	 */
	public List<Integer> CHOOSEN_PHOTOS = new ArrayList<Integer>();
	/**
	 * Upload endpoint and photo limit for multi-image upload. Both are set by pubImageHandler's
	 * UPLOAD_MULTI_IMAGE message before the album opens, and the limit goes to the album screen as
	 * limit.
	 */
	private String uploadMultiURL = "";
	private int uploadMultiNumber = 0;
	/**
	 * File paths resolved from CHOOSEN_PHOTOS, uploaded one at a time on a worker thread.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private final int TAKE_SINGLE_IMAGE = 111;
	private final int CHOOSE_SINGLE_IMAGE = 112;
	private final int CHOOSE_MULTI_IMAGE = 114;
	/**
	 * Server URLs of uploaded images in upload order, serialized to JSON for returnPic. An upload
	 * whose response cannot be parsed adds nothing.
	 */
	private ArrayList<String> imgURLList = new ArrayList<String>();
	/**
	 * Set by takeSingleImage before the camera starts. For TAKE_SINGLE_IMAGE, onActivityResult
	 * reads this field rather than the result intent.
	 */
	private Uri imgURI;
	private String imgPath;
	/**
	 * Message codes handled by pubImageHandler.
	 */
	private final int UPLOAD_SINGLE_IMAGE = 1232;
	private final int UPLOAD_MULTI_IMAGE = 2343;
	/**
	 * Written by parseServerData on the upload thread and read by uploadHandler on the main thread
	 * once SINGLE_IMG arrives.
	 */
	private String uploadedImgUrl;
	/**
	 * Message codes handled by uploadHandler.
	 */
	private final int SINGLE_IMG = 232;
	private final int MULTI_IMG = 343;
	public Boolean shouldRelode = false;
	/**
	 * Tag on every network request this screen queues, so onDestroy can cancel all the pending
	 * ones with one call.
	 */
	private final String REQUEST_TAG = "ANCHOR_THIRD";
	/**
	 * URL of the page now loading, updated in onPageStarted. It starts equal to orinalUrl.
	 */
	private String pageUrl = "";
	/**
	 * Text after applogincallback: in the last link that had it. It is loaded in onActivityResult
	 * when LOGIN_CALLBACK is set.
	 */
	private String callBack = null;
	private ShakeListener shakeListener = null;
	private SharePopupWindow sharePopupWindow;
	
	private SwipeBackLayout mSwipeBackLayout;
	
	/**
	 * Message codes handled by showRightBtnHandler.
	 */
	private final int SHOW_TITLE = 2222;
	private final int SHOW_ICON = 3333;
	/**
	 * URL the screen opened with. A back press finishes the activity once pageUrl equals it again.
	 */
	private String orinalUrl = "";
	
	/**
	 * Last share request parsed by shareHandler. extend is also reused by newShareHandler.
	 */
	private String share_title;
	private String share_content;
	private String share_url;
	private String share_picUrl;
	private String extend;
	private int share_type;
	
	/**
	 * 版本升级部分
	 */
	ProgressDialog mProgressDialog;
	/**
	 * Filled from the update response by dealUpdateInfo. Keys are read in order, so a missing key
	 * stops the reading and the later fields keep their old values.
	 */
	private String newVerName  = "";
	private String apiDownloadURL = "http://m.babyapp.example/wap/mdown.php";
	/**
	 * File name under the external storage root. DownloadTask writes to it and update installs
	 * from it.
	 */
	private String apkName = "babycoming.apk";
	/**
	 * Message codes handled by updateHandler.
	 */
	private final int GOT = 1;
	private final int DOWNLOADED = 2;
	private final int TOAST = 3;
	private JSONObject updateInfoObject = null;
	/**
	 * Share-SDK service shared by the popup, ShareTool and the sign-in callback in
	 * onActivityResult.
	 */
	private UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Created by locationHandler and stopped in onDestroy.
	 */
	private LocationClient locationClient = null;
	
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "InlinedApi", "NewApi" }) @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor);

		// Must run after setContentView so the annotated views exist; every line below uses them.
		ButterKnife.inject(this);

    	webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
    	// Exposes a JSUtils bound to this activity to page scripts under the name posts.
    	webView.addJavascriptInterface(new JSUtils(this), "posts");
    	webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    
    	webView.setBackgroundColor(Color.parseColor("#f0f0f0"));
    	
        /**
         * 获取URL
         */
    	try
    	{
    		// getExtras returns null when no extras were sent. The catch then leaves pageUrl
    		// empty, so the default below is used.
    		pageUrl = orinalUrl =  this.getIntent().getExtras().getString("url");
    	}
    	catch(Exception e)
    	{
    		
    	}
    	
    	if (pageUrl.length() < 1) {
    		// Default page: the site root with the app version as a path segment.
    		pageUrl = orinalUrl = "http://m.babyapp.example/"+GlobalApp.getInstance().getVersion()+"/";
    	}
        //页面url包含plan时开启硬件加速
        if(pageUrl.contains("plan")){
            // Turns on window hardware acceleration only for URLs containing plan.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    	try 
    	{
    		// Building the frame animation can run out of memory. The error is swallowed, and if
    		// creation failed loadingAnim stays null, which is why each later use checks it.
    		loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
    		loadingAnim.start();
		} 
    	catch (OutOfMemoryError oom)
    	{
    		oom.printStackTrace();
		}

    	if (isNetworkConnected(this)) 
    	{
    		rightBtn.setVisibility(View.GONE);
    		// The WebView stays hidden until onProgressChanged sees more than 20 percent, so the
    		// loading layout shows instead of a blank page.
    		webView.setVisibility(View.GONE);
    		String ua = webView.getSettings().getUserAgentString();
    		// Appends an app marker with the version name to the default user agent. This happens
    		// before loadUrl so the first request carries it.
    		webView.getSettings().setUserAgentString(ua + " Ci123_baby/1.0(Android;Build 1;Version "+getVersionName()+";)");
    		webView.loadUrl(pageUrl);
		}
		/**
		 * 网络不通
		 */
    	else 
    	{
    		ToastUtils.showShort("网络已断开，请检查网络", this, bodyLayout);
    		if (loadingAnim != null)
    		{
    			loadingAnim.stop();
    		}
    		loadingLayout.setVisibility(View.GONE);
    		Bitmap reloadBitmap = ImageProcessing.readBitMap(this, R.drawable.reload);
    		// A ViewStub can be inflated only once. That happens only here, on the offline path at
    		// start, and the inflated view's image becomes the retry button.
    		ImageView reloadImgVi = (ImageView)reloadLayout.inflate().findViewById(R.id.reloadImgVi);
			reloadImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), reloadBitmap));
			reloadImgVi.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View arg0) 
				{
					// The retry checks the network again before showing the loader and reloading
					// pageUrl. If still offline, it only repeats the toast.
					if (isNetworkConnected(UniversalWebViewAty.this) )
					{
						loadingLayout.setVisibility(View.VISIBLE);
			    		if (loadingAnim != null)
			    		{
			    			loadingAnim.start();
			    		}
			    		webView.setVisibility(View.GONE);
			    		webView.loadUrl(pageUrl);
					}
					else 
					{
						ToastUtils.showShort("网络已断开，请检查网络", UniversalWebViewAty.this, bodyLayout);
					}
				}
			});
			webView.setVisibility(View.GONE);
			rightBtn.setVisibility(View.GONE);
		}
    	
    	webView.setVerticalScrollBarEnabled(false);
    	webView.setDownloadListener(new WebViewDownLoadListener(this));
    	
    	webView.setWebChromeClient(new WebChromeClient()
    	{
			@Override
			public void onReceivedTitle(WebView view, String title) 
			{
				// Links carrying #third: hold the title in their third colon-separated part, which
				// setTitle decodes. Other pages use the document title.
				if (pageUrl.contains("#third:")) 
				{
					setTitle(pageUrl);
				}
				else 
				{
					headTitleTxt.setText(title);

				}
			}
    		
    		@Override
    		public void onProgressChanged(WebView view, int newProgress) 
    		{
    			super.onProgressChanged(view, newProgress);
    			// At 100 the bar hides; below that it is shown again if hidden and moved to the
    			// new value.
    			if (newProgress == 100) 
    			{
    				progressBar.setVisibility(View.GONE);
    			}
    			else
    			{
    				if (progressBar.getVisibility() == View.GONE) 
    				{
    					progressBar.setVisibility(View.VISIBLE);
    				}
    				progressBar.setProgress(newProgress);
    			}
    			
    			// Reads the WebView's own progress, not newProgress. The WebView appears once past
    			// 20 and is not hidden again here.
    			if (webView.getProgress() > 20) 
    			{
					webView.setVisibility(View.VISIBLE);
				}
    		}
    		
    	});
    	
    	webView.setWebViewClient(new WebViewClient() 
    	{
    		@Override
    		public void onPageFinished(WebView view, String url)
    		{
    			super.onPageFinished(view, url);
    			if (loadingAnim != null)
    			{
    				loadingAnim.stop();
    			}
    			loadingLayout.setVisibility(View.GONE);
    			// Network images are blocked in onPageStarted and allowed again here, so images
    			// load only after the page has finished.
    			webView.getSettings().setBlockNetworkImage(false);
    		}
    		
    		@Override
    		public void onPageStarted(WebView view, String url, Bitmap favicon) 
    		{
    			super.onPageStarted(view, url, favicon);
    			reloadLayout.setVisibility(View.GONE);
    			// Uses the new URL from the argument; pageUrl is updated only at the end of this
    			// method.
    			setRightButton(url);
    			webView.getSettings().setBlockNetworkImage(true);
    			// Every navigation, redirects included, moves pageUrl, which back handling, titles
    			// and shake checks read.
    			pageUrl = url;
    		}
    		
    		@Override
    		public void onReceivedError(WebView view, int errorCode,
    				String description, String failingUrl) 
    		{
    			super.onReceivedError(view, errorCode, description, failingUrl);
    			ToastUtils.showShort("网络已断开，请检查网络", UniversalWebViewAty.this, bodyLayout);
    		}

    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url)
    		{
    			// a login link names the page to load once the user is back (LOGIN_CALLBACK)
    			if (url.contains("applogincallback:"))
    			{
    				// Keeps only the text after the first marker, up to any second one. A later
    				// link without the marker leaves callBack unchanged.
    				callBack = url.split("applogincallback:")[1];
    			}
    			// JumpUtils decides how to handle the URL. Its result is returned as is, where
    			// true tells the WebView not to load the URL itself.
    			return JumpUtils.WebViewJumpUtils(webView, UniversalWebViewAty.this, updateHandler, url, pageUrl, callBack, "Anchor");
    		}
        });
    	
    	backBtn.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View arg0) 
			{
				UniversalWebViewAty.this.onBackPressed();
			}
		});
    	 rightBtn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
             }
         });

        // 摇一摇：页面支持时通知页面并振动
        shakeListener = new ShakeListener(this);
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // Only pages whose URL contains ci123_shake react: the page's shake function runs
                // and the phone vibrates.
                if (pageUrl.contains("ci123_shake")) {
                    webView.loadUrl("javascript:shake()");
                    excuteVibrator();
                }
            }
        });

        /**
         * 设置左侧边缘滑动返回
         */
        mSwipeBackLayout = getSwipeBackLayout();
        // Lets the user swipe from the left edge to close the screen.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
    }
    
    @Override
    protected void onDestroy()
    {
    	// Stops location updates started by locationHandler. The null check covers screens that
    	// never asked for location.
    	if (locationClient != null && locationClient.isStarted()) 
    	{
    		locationClient.stop();
			locationClient = null;
		}
    	shakeListener.stop();
    	// Drops every queued INVITE or UPDATE request tagged for this screen, so no response
    	// arrives after the activity is gone.
    	GlobalApp.getInstance().cancelPendingRequests(REQUEST_TAG);
    	super.onDestroy();
    }
    
    @Override
  	  protected void onPause()
  	   {
  	        super.onPause();
  	        // Pauses and resumes the analytics session together with the activity.
  	        MobclickAgent.onPause(this); 
  	    }
  	    @Override
  	   protected void onResume()
  	   {
  	        super.onResume();
  	        MobclickAgent.onResume(this);
  	       }
    @Override
    public void onBackPressed()
    {
        // On flash-sale pages, both the opening URL and the flash-sale listing with a query string
        // count as roots, and back there closes the screen.
        if (pageUrl.contains("http://shop.babyapp.example/flashsale")) 
        {
			if (pageUrl.equals(orinalUrl) || pageUrl.startsWith("http://shop.babyapp.example/flashsale/?")) 
			{
				finish();
			}
			else 
			{
				if (webView.canGoBack())
				{
					webView.goBack();
				}
				else 
				{
					finish();
				}
			}
		}
        else 
        {
			// Elsewhere only the opening URL is a root; other pages step back through WebView
			// history and close when there is none. Example: open A, follow to B, back returns to
			// A, back again finishes.
			if (pageUrl.equals(orinalUrl)) {
				finish();
			}
			else {
				if (webView.canGoBack())
				{
					webView.goBack();
				}
				else {
					finish();
				}
			}
		}
        
        // Sets the slide-right transition used when finish was called above.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Moves the album selection out of the shared static list and resets that list. This runs
		// on every result, whatever the request code, so a later pick starts empty.
		CHOOSEN_PHOTOS = MConstant.M_PHOTOS;
		MConstant.M_PHOTOS = null;
		MConstant.M_PHOTOS = new ArrayList<Integer>();
		// When AnchorThird_reload is true in these preferences the current page reloads and the
		// flag is written back as false, so it fires once.
		shouldRelode = getSharedPreferences("yuerwang_reload_info", Context.MODE_PRIVATE).getBoolean("AnchorThird_reload", false);
    	if (shouldRelode)
    	{
    		/**
    		 * 刷新页面
    		 */
			webView.loadUrl(pageUrl);
    		/**
    		 * 重新赋值
    		 */
			saveSharedPreferences("AnchorThird_reload", false);
    	}
    	// The same one-shot pattern for LOGIN_CALLBACK: the saved callBack page loads, then the
    	// flag is cleared.
    	boolean hasCallBack = getSharedPreferences("yuerwang_reload_info", Context.MODE_PRIVATE).getBoolean("LOGIN_CALLBACK", false);
    	if (hasCallBack) 
    	{
    		webView.loadUrl(callBack);
    		saveSharedPreferences("LOGIN_CALLBACK", false);
		}
		// The album and camera codes proceed even when resultCode is not RESULT_OK; every other
		// code needs RESULT_OK.
		if ((resultCode == RESULT_OK) || (requestCode == CHOOSE_MULTI_IMAGE) || (requestCode == TAKE_SINGLE_IMAGE) )
		{
			try 
			{
				if (requestCode == CHOOSE_MULTI_IMAGE) 
				{
					if (CHOOSEN_PHOTOS.size() > 0) 
					{
						imageList.clear();
						imgURLList.clear();
						ContentResolver cr = this.getContentResolver();
						// Thumbnail size is 50 dp times the screen density, for example 100 px at
						// density 2.0, with a 10 px right margin.
						int dimens = 50;
						float density = this.getResources().getDisplayMetrics().density;
						int finalDimens =  (int) (dimens * density );
						LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(finalDimens, finalDimens);
						imgvwDimens.rightMargin = 10;
						for (int id : CHOOSEN_PHOTOS)
						{
							String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
							// Looks up each id's file path in external media. Ids with no row are
							// skipped, so imageList can be shorter than the selection.
							Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media._ID + "=" + id , null, null);
							if (cursor != null) 
							{
								if (cursor.moveToFirst( ))
								{
									String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
									imageList.add(path);
								}
								cursor.close();
							}
						}			
						
						CHOOSEN_PHOTOS = null;
						CHOOSEN_PHOTOS = new ArrayList<Integer>();
						
						// Uploads run one after another off the main thread. The collected URLs go
						// to uploadHandler, whose code runs on the main thread where the WebView
						// may be touched.
						new Thread()
						{
							@Override
							public void run() 
							{
								for (int i = 0; i < imageList.size(); i++) 
								{
									String result = uploadMultiImageToServer(imageList.get(i));
										parseUploadImageReturnJSON(result);
								}
								Message msg = Message.obtain();
								msg.what = MULTI_IMG;
								// Example: two parsed uploads give a JSON array of two URL
								// strings; if none parse, the array is empty.
								msg.obj = new Gson().toJson(imgURLList);
								uploadHandler.sendMessage(msg);
							};
						}.start();

					}

				}
				else if (requestCode == CHOOSE_SINGLE_IMAGE) 
				{
					if (data.getData() != null ) 
					{
					}
					// A picker that returns no URI gets an error toast and nothing is uploaded.
					Uri uri = data.getData();
					imgURI = uri;
					if (imgURI == null) 
					{
						ToastUtils.showShort("选择图片文件出错", this, bodyLayout);
						return;
					}        
			        // The upload starts only if the URI resolves to a file path.
			        imgPath = PhotoUtils.getPath(this, imgURI);
			        if (imgPath != null)  
			        {
						new Thread()
						{
							@Override
							public void run() 
							{
								// parseServerData sets uploadedImgUrl before the message is sent,
								// so the handler reads the new value. A failed upload sends
								// nothing, and the page gets no callback.
								if (parseServerData(uploadPicToServer(imgPath)))
								{
									Message message = Message.obtain();
									message.what = SINGLE_IMG;
									uploadHandler.sendMessage(message);
								}
							};
						}.start();
					}
					
				}
				else if (requestCode == TAKE_SINGLE_IMAGE) 
				{
					// The camera wrote into the entry takeSingleImage created, so the path comes
					// from the saved imgURI.
					imgPath = PhotoUtils.getPath(this, imgURI);
					if (imgPath !=  null)  
					{
						new Thread(){
							@Override
							public void run()
							{
								if (parseServerData(uploadPicToServer(imgPath)))
								{
									Message message = Message.obtain();
									message.what = SINGLE_IMG;
									uploadHandler.sendMessage(message);
								}
							};
						}.start();
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			// Passes the result to the share SDK's sign-in handler registered for this request
			// code, if there is one.
			UMSsoHandler ssoHandler = service.getConfig().getSsoHandler(requestCode);
			if(ssoHandler != null){
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
    }
	
	/**
	 * Shows the right button with the URL-decoded fourth colon-separated part of url when it is
	 * non-empty and not no. Example: p:x:Title:Save splits into four parts and the button reads
	 * Save. With fewer parts the index throws, the error is caught, and the button stays as it
	 * was.
	 */
	public void setRightButton(String url)
	{
		String btnTxt;
		try 
		{
			btnTxt = URLDecoder.decode(url.split(":")[3], "UTF-8");
			if (btnTxt.length() > 0 && !btnTxt.equals("no")) 
			{
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setText(btnTxt); 
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void showPopupWindow()
	{
		// Fetches the INVITE text, sets up every share channel with it, then shows the share panel
		// at the bottom and dims the window to half opacity. A missing content key shares an empty
		// string; a failed request shows nothing.
		JsonObjectRequest request = new JsonObjectRequest(MAPI.APIS.get("INVITE"), null, new Response.Listener<JSONObject>() 
		{
			@Override
			public void onResponse(JSONObject response) 
			{
				if (response != null)
				{
					String shareContent = "";
					try
					{
						shareContent = response.getString("content");
					}
					catch (Exception e) 
					{
						
					}
					setShareContent(shareContent);
					SharePopupWindow sharePopupWindow = new SharePopupWindow(UniversalWebViewAty.this, service, shareContent, extend, share_type);
					sharePopupWindow.showAtLocation((View) findViewById(R.id.anchorMain), Gravity.BOTTOM, 0, 0);
				    WindowManager.LayoutParams lp = getWindow().getAttributes();
				    lp.alpha=0.5f;
				    getWindow().setAttributes(lp);
				}
			}
		}, new Response.ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError arg0) 
			{
				
			}
		})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError
			{
				// Adds the app's common headers from GlobalApp to the request.
				return GlobalApp.getInstance().getHeader(UniversalWebViewAty.this);
			}
		};
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}
	
	/**
	 * Registers the WeChat, WeChat Moments, QZone, QQ and Sina handlers with the share SDK and
	 * gives each channel the same text and launcher icon. Both WeChat channels link to wxURL, and
	 * the other three link to contentUrl.
	 */
	private void setShareContent(String content) 
	{
		String contentUrl = "http://m.babyapp.example/wap/mdown.php";
		String wxURL = "http://a.myapp.com/o/simple.jsp?pkgname=com.ci123.babycoming&g_f=991653";
		UMWXHandler wxHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(this, MConstant.WX_APP_ID);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
		qZoneSsoHandler.addToSocialSDK();
		service.getConfig().setSsoHandler(new SinaSsoHandler());
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
		qqSsoHandler.addToSocialSDK();

		WeiXinShareContent weixinContent = new WeiXinShareContent(new UMImage(this, R.drawable.ic_launcher_baby));
		weixinContent.setTargetUrl(wxURL);
		weixinContent.setShareContent(content);
		service.setShareMedia(weixinContent);
		
		CircleShareContent circleMedia = new CircleShareContent(new UMImage(this, R.drawable.ic_launcher_baby));
		circleMedia.setShareContent(content);
		circleMedia.setTargetUrl(wxURL);
		service.setShareMedia(circleMedia);
		
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(contentUrl);
		qzone.setShareImage(new UMImage(this, R.drawable.ic_launcher_baby));
		service.setShareMedia(qzone);
		
		QQShareContent qq = new QQShareContent();
		qq.setShareContent(content);
		qq.setTargetUrl(contentUrl);
		qq.setShareImage(new UMImage(this, R.drawable.ic_launcher_baby));
		service.setShareMedia(qq);
		
		SinaShareContent sina = new SinaShareContent();
		sina.setShareContent(content);
		sina.setTargetUrl(contentUrl);
		sina.setShareImage(new UMImage(this, R.drawable.ic_launcher_baby));
		service.setShareMedia(sina);
		
		service.setShareContent(content);
	}
	
	/**
	 * Decodes the third colon-separated part of pageUrl and shows it as the title when non-empty.
	 * Example: p:x:Hello gives Hello. With fewer parts the error is caught and the title stays.
	 */
	public void setTitle(String url)
	{
		String title;
		try 
		{
			title = URLDecoder.decode(pageUrl.split(":")[2], "UTF-8");
			if (title.length() > 0) 
			{
				headTitleTxt.setText(title);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Item 0 starts the camera and item 1 the system gallery; either result arrives in
	 * onActivityResult.
	 */
	public void addSingleImage()
	{
		String[] addPhoto = { "拍照", "相册" };
		if (imgPath == null) 
		{
			addPhoto = new String[] { "拍照","相册" };
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("选择照片");
		dialog.setItems(addPhoto, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				if (id == 0) 
				{
					takeSingleImage();
				}
				else if (id == 1) 
				{
					chooseSingleFromAlbum();
				}
			}
		});
		dialog.show();	
	}
	
	/**
	 * The same choice, except the gallery opens the in-app album with the uploadMultiNumber limit.
	 * The camera item still takes one photo, which goes through the single-image upload and
	 * upimgCallback.
	 */
	public void addMultiImage()
	{
		String[] addPhoto = { "拍照", "相册" };
		if (imgPath == null) 
		{
			addPhoto = new String[] { "拍照","相册" };
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("选择照片");
		dialog.setItems(addPhoto, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				if (id == 0) 
				{
					takeSingleImage();
				}
				else if (id == 1) 
				{
					chooseMultiFromAlbum();
				}
			}
		});
		dialog.show();	
	}
	
	public void takeSingleImage()
	{
		// Needs mounted external storage. It creates an empty media-store entry for the camera to
		// write into and keeps its URI in imgURI.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			imgURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imgURI);
			startActivityForResult(intent, TAKE_SINGLE_IMAGE);
		} 
		else 
		{
			ToastUtils.showShort("检查您的SD卡是否存在", this, bodyLayout);
		}
	}
	
	/**
	 * Any app that offers image content can answer; the result comes back as CHOOSE_SINGLE_IMAGE.
	 */
	public void chooseSingleFromAlbum()
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, CHOOSE_SINGLE_IMAGE);
	}
	
	public void chooseMultiFromAlbum()
	{
		// The album reports its picks through MConstant.M_PHOTOS, which onActivityResult reads.
		Intent intent = new Intent(this, NewAlbumAty.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", "Anchor");
		bundle.putInt("limit", uploadMultiNumber);
		intent.putExtras(bundle);
		startActivityForResult(intent, CHOOSE_MULTI_IMAGE);
	}
	
	/**
	 * Posts one image as multipart form data to uploadMultiURL. The request carries the site's
	 * WebView cookies and a data part with the default token and debug flag. Returns the response
	 * body, or an empty string when execute fails.
	 */
	private String uploadMultiImageToServer(String uploadFile)
	{
		// Syncs cookies before reading them, so the upload sends the same cookies as the page.
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
		cookieSyncManager.startSync();
		CookieManager cm = CookieManager.getInstance();
		String Cookiestr = cm.getCookie("http://m.babyapp.example");
		JSONObject param = new JSONObject();
		JSONObject headParam = new JSONObject();
		JSONObject dataParam = new JSONObject();
		try 
		{
			headParam.put("token", MConstant.DEFAULT_TOKEN);
			headParam.put("debug", MConstant.M_DEBUG);
		} catch (JSONException e1) 
		{
			e1.printStackTrace();
		}
		try 
		{
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) 
		{
			
		}
		String paramStr = param.toString();
		StringBody dataStr = null;
        try 
        {
			dataStr = new StringBody(paramStr);
		} 
        catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		HttpResponse response = null;
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(uploadMultiURL);
		File file = null;
		// With external storage mounted the image is compressed first; otherwise the original file
		// is sent.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist)
		{
			file = ImageProcessing.compressImage(uploadFile);
		}
		else 
		{
			file = new File(uploadFile);
		}
		MultipartEntity mpEntity = new MultipartEntity();   
		ContentBody cbFile = new FileBody(file, "images/jpg");   
		mpEntity.addPart("Img", cbFile);
		mpEntity.addPart("data", dataStr);
		httppost.setEntity(mpEntity); 
		httppost.setHeader("Cookie", Cookiestr);
		try 
		{
			response = httpclient.execute(httppost);
			result = EntityUtils.toString(response.getEntity());
			response.getEntity().consumeContent();
		} 
		catch (Exception e)
		{
			return result;
		}
		finally 
		{
			// Runs whether or not the request succeeded. Each call builds its own client, so
			// shutting its connection manager down affects only this upload.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Returns true only when ret reads as 1, storing data.url in uploadedImgUrl. ret 0, any other
	 * value, or input that JSONObject cannot parse all give false.
	 */
	private boolean parseServerData(String result) 
	{
		try
		{
			JSONObject object = new JSONObject(result);
			if (object.getString("ret").equals("1")) 
			{
				JSONObject data = object.getJSONObject("data");
				
				uploadedImgUrl = data.getString("url");

				return true;
			}
			else if(object.getString("ret").equals("0"))
			{
				return false;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * The same request as uploadMultiImageToServer, but sent to the UPLOAD_IMG endpoint. Any
	 * failure leaves result empty.
	 */
	private String uploadPicToServer(String uploadFile)
	{
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
		cookieSyncManager.startSync();
		CookieManager cm = CookieManager.getInstance();
		String Cookiestr = cm.getCookie("http://m.babyapp.example");
		JSONObject param = new JSONObject();
		JSONObject headParam = new JSONObject();
		JSONObject dataParam = new JSONObject();
		try 
		{
			headParam.put("token", MConstant.DEFAULT_TOKEN);
			headParam.put("debug", MConstant.M_DEBUG);
		} catch (JSONException e1) 
		{
			e1.printStackTrace();
		}
		try 
		{
			param.put("head", headParam);
			param.put("data", dataParam);
		} catch (Exception e) 
		{
			
		}
		String paramStr = param.toString();
		StringBody dataStr = null;
        try 
        {
			dataStr = new StringBody(paramStr);
		} 
        catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
        
		HttpResponse response = null;
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpPost httppost = new HttpPost(MAPI.APIS.get("UPLOAD_IMG"));
		File file = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist)
		{
			file = ImageProcessing.compressImage(uploadFile);
		}
		else 
		{
			file = new File(uploadFile);
		}
		MultipartEntity mpEntity = new MultipartEntity();   
		ContentBody cbFile = new FileBody(file, "images/jpg");   
		mpEntity.addPart("Img", cbFile);
		mpEntity.addPart("data", dataStr);
		httppost.setEntity(mpEntity); 
		httppost.setHeader("Cookie", Cookiestr);
		try 
		{
			response = httpclient.execute(httppost);
			result = EntityUtils.toString(response.getEntity());
			response.getEntity().consumeContent();
		} 
		catch (Exception e) 
		{
			
		}
		finally 
		{
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	
	/**
	 * UPLOAD_SINGLE_IMAGE opens the single-photo chooser. UPLOAD_MULTI_IMAGE first stores the
	 * endpoint from obj and the limit from arg1, which the album screen and upload thread read
	 * later.
	 */
	public Handler pubImageHandler = new MyHandler(this)
	{
		@Override
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case UPLOAD_SINGLE_IMAGE:
				addSingleImage();
				break;
			case UPLOAD_MULTI_IMAGE:
				uploadMultiURL = (String) msg.obj;
				uploadMultiNumber = msg.arg1;
				addMultiImage();
				break;
			}	
		};
	};
	
	/**
	 * SHOW_ICON loads the image at the URL in obj into the right button; SHOW_TITLE sets its text.
	 * Both make the button visible and send taps to rightBtnClickListener.
	 */
	public Handler showRightBtnHandler = new MyHandler(this)
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case SHOW_ICON:
				String iconUrl = (String)msg.obj;
				FinalBitmapManager.LoadImage(rightBtn, iconUrl);
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setOnClickListener(rightBtnClickListener);
				break;
			case SHOW_TITLE:
				String title = (String)msg.obj;
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setText(title);
				rightBtn.setOnClickListener(rightBtnClickListener);
				break;
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener rightBtnClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0) 
		{
			// Calls the page's topRightClick function.
			webView.loadUrl("javascript:topRightClick();");
		}
	};
	
	/**
	 * Any message opens the invite share panel; what and obj are ignored.
	 */
	public Handler showWindowHandler = new MyHandler(this)
	{
		@Override
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			showPopupWindow();
		}
	};
	
	/**
	 * Started by updateHandler's GOT message. The response is kept in updateInfoObject and handled
	 * by dealUpdateInfo; a failed request shows nothing.
	 */
	private void getUpdateInfoFromServ()
	{
		JsonObjectRequest request = new JsonObjectRequest(MAPI.APIS.get("UPDATE"), null, new Response.Listener<JSONObject>() 
		{
			@Override
			public void onResponse(JSONObject response) 
			{
				if (response != null)
				{
					updateInfoObject = response;
					dealUpdateInfo();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError arg0) 
			{
				
			}
		})
		{
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError 
			{
				return GlobalApp.getInstance().getHeader(UniversalWebViewAty.this);
			}
		};
		GlobalApp.getInstance().addToRequestQueue(request, REQUEST_TAG);
	}
	
	/**
	 * ret stays 0 when the key is missing or not numeric, so any parse problem ends in the
	 * up-to-date dialog. Only ret 1 offers the update.
	 */
	private void dealUpdateInfo()
	{
		int ret = 0;
		try 
		{
			ret = updateInfoObject.getInt("ret");
			newVerName = updateInfoObject.getString("vname");
			apiDownloadURL = updateInfoObject.getString("update_uri");
		} 
		catch (Exception e) 
		{
			
		}
		if (ret == 1) 
		{
			doNewVersionUpdate();
		}
		else 
		{
			notNewVersionShow();
		}
	}
	
	/**
	 * Cannot be dismissed by back; the one button closes it.
	 */
	private void notNewVersionShow()
	{
		String verName = getVersionName();
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append(",\n已是最新版,无需更新!");
		Dialog dialog = new ConciseAlertDialog.Builder(this).setMessage(sb).setCancelable(false)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}
	
	/**
	 * The neutral button starts downFile and the other just closes. Because the dialog cannot be
	 * cancelled, the user must choose one.
	 */
	private void doNewVersionUpdate()
	{  
		String verName = getVersionName();
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本:");
		sb.append(verName);
		sb.append(", 发现新版本:");
		sb.append(newVerName);
		sb.append(", 是否更新?");
		Dialog dialog = new ConciseAlertDialog.Builder(this).setMessage(sb).setCancelable(false)
		.setNeutralButton("更新", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				downFile();
			}
		})
		.setPositiveButton("暂不更新", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}
	
	/**
	 * The dialog is built before the task starts because onPreExecute shows it. It starts
	 * indeterminate and turns into a percentage once progress is published.
	 */
	private void downFile() 
	{
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在下载最新版本育儿网：");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(true);
		final DownloadTask downloadTask = new DownloadTask(this);
		downloadTask.execute(apiDownloadURL);

		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				// Cancelling the dialog cancels the task, which the read loop notices between
				// chunks.
				downloadTask.cancel(true);
			}
		});
	}

	/**
	 * Streams the APK to external storage in the background, holding a partial wake lock from
	 * onPreExecute until onPostExecute or onCancelled. A null result means success; any string
	 * describes the failure.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> 
	{
		private Context context;
		private PowerManager.WakeLock mWakeLock;
		public DownloadTask(Context context) 
		{
			this.context = context;
		}

		@Override
		protected String doInBackground(String... sUrl) 
		{
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try 
			{
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();
				// A non-200 reply returns its status line as the failure text, and nothing is
				// written.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) 
				{
					return "Server returned HTTP " + connection.getResponseCode() + " " 
									+ connection.getResponseMessage();
				}
				// This is -1 when the server sends no length. Progress is then never published and
				// the dialog stays indeterminate.
				int fileLength = connection.getContentLength();
				input = connection.getInputStream();
				File file = new File(Environment.getExternalStorageDirectory(), apkName);
				output = new FileOutputStream(file);
				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) 
				{
					// Checked once per 4096-byte chunk. Cancelling returns null, and onCancelled
					// runs in place of onPostExecute.
					if (isCancelled()) 
					{
						input.close();
						return null;
					}
					total += count;
					if (fileLength > 0) 
					{
						// Example: 1,048,576 of 4,194,304 bytes gives 25. total is a long, so
						// multiplying by 100 does not overflow.
						publishProgress((int) (total * 100 / fileLength));
					}
					output.write(data, 0, count);
				}
			} 
			catch (Exception e) 
			{
				return e.toString();
			} 
			finally
			{
				// Closes both streams and disconnects on every exit path, including a cancel or
				// failure.
				try 
				{
					if (output != null)
					{
						output.close();
					}
					if (input != null)
					{
						input.close();
					}
				} 
				catch (IOException ignored) {}
				if (connection != null)
				{
					connection.disconnect();
				}
			}
			return null;
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,getClass().getName());
			mWakeLock.acquire();
			mProgressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			super.onProgressUpdate(progress);
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result)
		{
			// The dialog is dismissed either way, and only a null result goes on to install.
			mWakeLock.release();
			mProgressDialog.dismiss();
			if (result != null)
			{
				ToastUtils.showShort("下载失败，请重试或技术人员", UniversalWebViewAty.this, bodyLayout);
			}
			else
			{
				ToastUtils.showShort("下载完成，即将安装", UniversalWebViewAty.this, bodyLayout);
				down();
			}
		}

		@Override
		protected void onCancelled()
		{
			// The only release on the cancelled path, since onPostExecute does not run after a
			// cancel.
			if (mWakeLock != null && mWakeLock.isHeld())
			{
				mWakeLock.release();
			}
		}
	}

	/**
	 * Keeps only a weak reference to the activity and does nothing with messages; each subclass
	 * below does the handling.
	 */
	private static class MyHandler extends Handler
	{
		WeakReference<UniversalWebViewAty> mActivity = null;
		public MyHandler(UniversalWebViewAty mActivity)
		{
			this.mActivity = new WeakReference<UniversalWebViewAty>(mActivity);
		}
		@Override
		public void handleMessage(android.os.Message msg)
		{
		}
	}
	
	/**
	 * Also handed to JumpUtils for every link. GOT starts the update check, DOWNLOADED launches
	 * the installer and TOAST shows the offline message.
	 */
	public Handler updateHandler = new MyHandler(this)
	{
		@Override
		public void handleMessage(android.os.Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case GOT:
				getUpdateInfoFromServ();
				break;
			case DOWNLOADED:
				update();
				break;
			case TOAST:
				ToastUtils.showShort("网络已断开，请检查网络", UniversalWebViewAty.this, bodyLayout);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Routes the install through updateHandler as a DOWNLOADED message instead of calling update
	 * directly.
	 */
	private void down()
	{
		Message msg = Message.obtain();
		msg.what = DOWNLOADED;
		updateHandler.sendMessage(msg);
	}
	
	/**
	 * Opens the downloaded file in the package installer by MIME type; the path must match the one
	 * DownloadTask wrote.
	 */
	private void update()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), apkName)),"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * SINGLE_IMG passes status 1 and uploadedImgUrl to the page's upimgCallback. MULTI_IMG passes
	 * the JSON array from obj to returnPic inside single quotes.
	 */
	public Handler uploadHandler = new MyHandler(this)
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case SINGLE_IMG:
				webView.loadUrl("javascript:upimgCallback('1','"+uploadedImgUrl+"')");
				break;
			case MULTI_IMG:
				String json = (String)msg.obj;
				webView.loadUrl("javascript:returnPic('"+json+"')");
				break;
			}
		}
	};
	
//Shake Listener
	private void excuteVibrator() 
	{
		// Falls back to the application context if the activity returns no vibrator, then vibrates
		// for 300 ms.
		Vibrator vibrator =(Vibrator) getSystemService(VIBRATOR_SERVICE);
		if(vibrator == null)
		{
			vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
		}
		vibrator.vibrate(300);
	}
	
	/**
	 * Adds data.url from one upload response to imgURLList; text that Gson cannot parse into an
	 * object adds nothing.
	 */
	private void parseUploadImageReturnJSON(String result)
	{
		UploadedImage image = null;
		try 
		{
			image = new Gson().fromJson(result, UploadedImage.class);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		if (image != null)
		{
			imgURLList.add(image.data.url);
		}
	}
	
	public Handler shareHandler = new MyHandler(this)
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			
			// obj is a JSON object with a data object (title, content, pic, url, sns) and an
			// extend string. Keys are read in order, so after a missing key the later fields keep
			// the previous share's values.
			JSONObject param = (JSONObject) msg.obj;
			JSONObject share_data_JsonObject = null;
			try 
			{
			 	share_data_JsonObject = param.getJSONObject("data");
			 	
			 	share_title = share_data_JsonObject.getString("title");
			 	share_content = share_data_JsonObject.getString("content");
			 	share_picUrl = share_data_JsonObject.getString("pic");
			 	share_url = share_data_JsonObject.getString("url");
			 	share_type = share_data_JsonObject.getInt("sns");
			 	extend = param.getString("extend");
			}	
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			// Weibo text is the content plus a fixed signature and download link.
			String weiboContent = share_content + "分享自@育儿网官方微博 http://m.babyapp.example/wap/mdown.php";
			// Title and URL joined with no separator; for example, title Hi and url u/x give
			// Hiu/x.
			String shareContent =share_title +share_url ;
		 	new ShareTool(UniversalWebViewAty.this, webView, MConstant.WX_APP_ID, share_url, share_title, share_content, share_url, weiboContent, share_picUrl, shareContent,service,share_type,extend);
		 	
		 	// ShareTool is built for every request, but the share panel opens here only for sns 0,
		 	// 11 or 12.
		 	if (share_type == 0 || share_type == 11 || share_type == 12) {
		 		sharePopupWindow= new SharePopupWindow(UniversalWebViewAty.this, service, shareContent,extend,share_type);
		 	    sharePopupWindow.showAtLocation((View) UniversalWebViewAty.this.findViewById(R.id.anchorMain), Gravity.BOTTOM, 0, 0);
		 	  
		 	    WindowManager.LayoutParams lp = getWindow().getAttributes();
			    lp.alpha=0.5f;
			    getWindow().setAttributes(lp);
		 	}

		}
	};
	
	public Handler newShareHandler = new MyHandler(this)
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// obj is a list of strings: index 0 the numeric share type, 1 the title, 2 the
			// content, 3 the URL and 4 the picture URL. Content also fills the weibo and
			// plain-text slots. extend keeps its value from the last shareHandler message, and a
			// non-numeric index 0 throws from parseInt.
			ArrayList<String> data = (ArrayList<String>)msg.obj;
		 	new ShareTool(UniversalWebViewAty.this, webView, MConstant.WX_APP_ID,data.get(3), data.get(1), data.get(2), data.get(3), data.get(2), data.get(4), data.get(2),service,Integer.parseInt(data.get(0)),extend);
		}
	};
	
	public Handler locationHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) 
		{
		
			// Any message restarts location: a started client is stopped and replaced by a new one
			// asking for GPS, high accuracy, bd09ll coordinates and a 5000 ms scan interval.
			if (locationClient != null && locationClient.isStarted())
			{
				locationClient.stop();
			}
			locationClient = new LocationClient(UniversalWebViewAty.this);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setProdName("BabyComing");
			option.setScanSpan(5000);
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(new BDLocationListener()
			{

				@Override
				public void onReceiveLocation(BDLocation bdLocation) 
				{
					if (bdLocation != null) 
					{
						// The first non-null fix goes to the page's setLocation as longitude then
						// latitude, and the client stops, so each request gives the page one
						// reading.
						webView.loadUrl("javascript:setLocation("+bdLocation.getLongitude()+","+bdLocation.getLatitude()+")");
						locationClient.stop();
					}
					
				}
			});
			locationClient.start();
			super.handleMessage(msg);
		
		}
	};
}
