/*
 * Shows a gift web page in a WebView, building its address from the stored user id and the device
 * id. While the page loads, a frame animation and a loading layout cover the hidden WebView, and
 * the page client swaps them back when loading finishes. With no network, a reload view is
 * inflated, and tapping it retries the load. Every link the page follows opens in GiftDetailAty
 * instead, and giftUrl tracks the last page started, so a retry loads that page.
 */
package com.ci123.babycoming.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.ui.activity.gift.GiftDetailAty;
import com.ci123.babycoming.util.JSUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.VersionUtils;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.ci123.babycoming.widget.anim.AnimationsContainer;

@SuppressLint("JavascriptInterface")
public class GiftFragment extends BaseFragment {

	@InjectView(R.id.giftWebView)WebView giftWebView;
	@InjectView(R.id.bodyLayout)FrameLayout bodyLayout;
	@InjectView(R.id.loadingLayout)RelativeLayout loadingLayout;
	@InjectView(R.id.loadingImgVi)ImageView loadingImgVi;
	@InjectView(R.id.reloadLayout)ViewStub reloadLayout;
	private String deviceId = "",giftUrl = "";
	private AnimationsContainer.FramesSequenceAnimation loadingAnim;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gift, container, false);
		ButterKnife.inject(this, view);
		giftWebView.getSettings().setJavaScriptEnabled(true);
		giftWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Page scripts reach the JSUtils object under the name "posts"; this works only because
		// JavaScript is enabled on the line above.
		giftWebView.addJavascriptInterface(new JSUtils(getActivity()), "posts");
		// Creating the animation can run out of memory. In that case loadingAnim stays null, which
		// is why every later use checks it.
		try{
			loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
			loadingAnim.start();
		}catch(OutOfMemoryError e){
			
		}
		TelephonyManager tm = ((TelephonyManager)GlobalApp.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE));
		deviceId = tm.getDeviceId();
		// Empty when no user id is stored, which leaves "user_id=" with no value in the URL.
		String userId = readSharedPreferences("M_USERID", 1);
		System.out.println("User Id:"+userId);
		giftUrl = "http://app.example/act/gift.php?gid=2&user_id=" + userId + "&m_plat=41&m_site=3&device_id="+deviceId;
		if(GlobalApp.getInstance().isNetOnworkConnected(getActivity())){
			// Stays hidden until onPageFinished shows it, so the loading layout remains in view
			// while the page loads.
			giftWebView.setVisibility(View.GONE);
			// 获得自带的浏览器ua,并且添加自定义的ua
			String useragent_source = giftWebView.getSettings().getUserAgentString();
			giftWebView.getSettings().setUserAgentString(useragent_source + " Example_baby/1.0(Android;Build 1;Version " + VersionUtils.getVersionName() + ";)");
			giftWebView.loadUrl(giftUrl);
		}else{
			ToastUtils.showShort("网络已断开，请检查网络", getActivity(), bodyLayout);
			giftWebView.setVisibility(View.GONE);
			if(loadingAnim != null){
				loadingAnim.stop();
			}
			loadingLayout.setVisibility(View.GONE);
			Bitmap reloadBM = ImageProcessing.readBitMap(getActivity(), R.drawable.reload);
			// A ViewStub can be inflated only once, so the retry handler reuses this view and
			// never inflates the stub again.
			ImageView reloadImgVi = (ImageView)reloadLayout.inflate().findViewById(R.id.reloadImgVi);
			reloadImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), reloadBM));
			reloadImgVi.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// A tap rechecks the connection before loading; onPageStarted then hides the
					// reload view.
					if(GlobalApp.getInstance().isNetOnworkConnected(getActivity())){
						loadingLayout.setVisibility(View.VISIBLE);
						if(loadingAnim != null){
							loadingAnim.start();
						}
						giftWebView.setVisibility(View.GONE);
						giftWebView.loadUrl(giftUrl);
					}else{
						ToastUtils.showShort("网络已断开，请检查网络", getActivity(), bodyLayout);
					}
				}});
		}
		giftWebView.setVerticalScrollBarEnabled(false);
		giftWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}
			
		});
		// 点击页面中的链接时在礼物详情页中打开
		giftWebView.setWebViewClient(new WebViewClient(){
			 @Override 
		    	public void onPageFinished(WebView view, String url) {    		
		        	super.onPageFinished(view, url);
		        	view.setVisibility(View.VISIBLE);
		        	if(loadingAnim != null){
		        		loadingAnim.stop();
		        	}
		    		loadingLayout.setVisibility(View.GONE);
		    		giftWebView.setVisibility(View.VISIBLE);
		    		// Lifts the image block set in onPageStarted, so network images load only
		    		// after the page has finished.
		    		giftWebView.getSettings().setBlockNetworkImage(false);
		        }
			
			 @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// On the stub, GONE hides the inflated reload view if one exists; otherwise it
				// inflates nothing.
				reloadLayout.setVisibility(View.GONE);
				giftWebView.getSettings().setBlockNetworkImage(true);
				// Storing the started URL makes a later retry load this page rather than the first
				// gift URL.
				giftUrl = url;
			}

			@Override
		    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    		super.onReceivedError(view, errorCode, description, failingUrl);
		    		giftWebView.setVisibility(View.GONE);
		    	}
			 
			 @Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Intent intent = new Intent(getActivity(), GiftDetailAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					// Returning true stops the WebView from loading the link itself. The first
					// loadUrl does not pass through here.
					return true;
				}
		});
		return view;
	}
	 
	 public void refreshPage(){
		 // This is null until onCreateView has injected the views.
		 if(giftWebView != null){
			 giftWebView.reload();
		 }
	 }
}
