/*
 * Decides what happens when a web page navigates to a URL: a chain of substring tests picks the
 * first matching rule. That rule may open a native screen, restart the root screen, fire a
 * request, post to the caller's handler or load the URL in place. Because matching uses contains
 * and the first rule wins, order matters. For example, a URL with both an anchor marker and
 * "setting/info" skips the anchor rule and reaches the profile screen. pageType "Anchor" or "User"
 * decides between loading in place and opening a new screen for URLs that no earlier rule claims.
 */
package com.ci123.babycoming.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.baby.MyShowSquareAty;
import com.ci123.babycoming.ui.activity.login.LogAndRegAty;
import com.ci123.babycoming.ui.activity.universal.UniversalWebViewAty;
import com.ci123.babycoming.ui.activity.user.ModifyDataAty;

import java.util.Map;

public class JumpUtils{

	/**
	 * Lower-cases the host and accepts it only when it is the app domain or one of its subdomains.
	 * "M.App.Example" and "m.app.example" match, while "xapp.example" does not, because the dot is
	 * required. A URL without a host gives false.
	 */
	private static boolean isAppHost(String url){
		String host = Uri.parse(url).getHost();
		if(host == null){
			return false;
		}
		host = host.toLowerCase(java.util.Locale.US);
		return host.equals("app.example") || host.endsWith(".app.example");
	}

	/**
	 * Returns true on every path, including when no rule matched and nothing was done. handler is
	 * read only for appversion URLs, and pageType must be non-null once the shiyong or fallback
	 * rules are reached.
	 */
	public static boolean WebViewJumpUtils(WebView webView, Activity activity, Handler handler, String url, String pageUrl, String callBack, String pageType){
		System.out.println("Loading URL:" + url);		
		// 三方解析 - 锚点
		if(AnchorUtils.isAnchorUrl(url) && !url.contains("setting/info")){
			AnchorUtils.jumpToAnchorPage(url,pageUrl,activity);
		}else if(url.contains("applogincallback")){
			// 登录链接
			Intent intent = new Intent(activity,LogAndRegAty.class);
			// 标记登录回调
			SharedPreferencesUtils.saveSharedPreferences("LOGIN_CALLBACK",true);
			String params = "";
			try{
				params = url.split("applogincallback:")[1];
			}catch(Exception e){}
			// Request code 0 brings the login result back to activity.
			activity.startActivityForResult(intent, 0);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		// 评论会话页面
		else if(url.contains("comment.app.example")){

			String msgReadedURL = "";
			try {
				msgReadedURL = url.split("&url=")[0];
				url = url.split("&url=")[1];
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(msgReadedURL != null)
			{
				// App session headers are attached only when the fetched URL is on the app domain;
				// any other host gets Volley's default headers.
				final boolean attachHeaders = isAppHost(msgReadedURL);
				StringRequest msgReadRequest = new StringRequest(msgReadedURL, 
						new Response.Listener<String>() {
							@Override
							public void onResponse(String arg0) {
							}}, 
							
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError arg0) {
								}
							})  {
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError { 
						if (!attachHeaders) {
							return super.getHeaders();
						}
						return GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext());
					}
				};
				GlobalApp.getInstance().addToRequestQueue(msgReadRequest,"VolleyPatterns");
			}
			Intent intent = new Intent(activity,UniversalWebViewAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent,2);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		// 登出 - 回首页
		else if (url.contains("user/logout")) {
			System.out.println("用户已退出！URL：" + url);
			// 清空cookie
			CookieSyncManager.createInstance(activity);
			CookieSyncManager.getInstance().startSync();
			CookieManager.getInstance().removeAllCookie();
			CookieManager.getInstance().setCookie("http://m.app.example", "m_platform=2");
			CookieSyncManager.getInstance().sync();
			
			// 清空WebView缓存记录
			webView.clearCache(true);
			webView.clearHistory();

			// CLEAR_TOP with GO_LOGIN "1" returns to the existing root screen, and the current
			// activity finishes.
			Intent intent = new Intent(activity,RootAty.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("GO_LOGIN", "1");
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.finish();
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} 
		// 跳转试用首页
		else if (url.contains("app://indextry")) {
			// Only records tab 2 in the shared static and finishes; no tab is opened here.
			MConstant.TAB_INDEX = 2;
			activity.finish();
		}
		// 跳转Market
		else if(url.contains("appmarket")){
			// Opens this app's store page. With no store app the start throws and a toast is shown
			// instead.
			Uri uri = Uri.parse("market://details?id=" + GlobalApp.getInstance().getContext().getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try{
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}catch(Exception e){
				ToastUtils.showShort("您的手机上没有有效的市场", activity);
			}		
		}
		// 版本链接交给handler处理
		else if(url.contains("appversion")){
			Message msg = Message.obtain();
			// The what value 1 is the only content; handler must be non-null for this URL.
			msg.what = 1;
			handler.sendMessage(msg);
		}
		//跳转到秀场
		else if(url.contains("app://my_show"))
		{
			Intent intent = new Intent(activity,MyShowSquareAty.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		// 跳转个人资料
		else if(url.contains("setting/info")){
			Intent intent = new Intent(activity,ModifyDataAty.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		// 跳转用户中心
		else if(url.contains("app://indexuser")){
			MConstant.TAB_INDEX = 5;
			activity.finish();
		}
		// 跳转拨打电话activity
		else if(url.contains("tel:")){
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_DIAL,uri);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		//返回首页
		else if(url.contains("appindex")){
			// Sets the AnchorThird_reload flag before returning to the root screen with START "1".
			SharedPreferencesUtils.saveSharedPreferences("AnchorThird_reload", true);
			Intent intent = new Intent(activity,RootAty.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("START", "1");
			intent.putExtras(bundle);
			activity.startActivityForResult(intent,2);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		// 试用页面：发布和内容页另开，其余在当前WebView加载
		else if (url.contains("shiyong/index")||url.contains("shiyong/report")||url.contains("shiyong/my_try")){
			// Publish or content pages open a new screen on "User" pages, and on "Anchor" pages
			// only when the URL contains ci123_blank. Other pageTypes do nothing for them. All
			// other shiyong pages load in place whatever the pageType.
			if(url.contains("publish") || url.contains("content")){
				if(pageType.equals("Anchor")){
					if(url.contains("ci123_blank")){
						Intent intent = new Intent(activity,UniversalWebViewAty.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						activity.startActivity(intent);
						activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}else{
						webView.loadUrl(url);
					}
				}else if(pageType.equals("User")){
					Intent intent = new Intent(activity,UniversalWebViewAty.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					activity.startActivityForResult(intent,2);
					activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}else{
				webView.loadUrl(url);
			}
		} else if (pageType.equals("Anchor")) {
			if(url.contains("ci123_blank")){
				Intent intent = new Intent(activity,UniversalWebViewAty.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				intent.putExtras(bundle);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else{
				webView.loadUrl(url);
			}
		}else if(pageType.equals("User")) {
			// 跳转UniversalWebViewAty - URL
			Intent intent = new Intent(activity,UniversalWebViewAty.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent,2);
			activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}		
		return true;
	}

}
