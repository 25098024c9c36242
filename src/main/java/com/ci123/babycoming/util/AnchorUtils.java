/*
 * Recognises third-party anchor links by their "#third:" marker and opens them in a new
 * UniversalWebViewAty, passing along the URL of the page they came from.
 */
package com.ci123.babycoming.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ci123.babycoming.R;
import com.ci123.babycoming.ui.activity.universal.UniversalWebViewAty;

public class AnchorUtils {

	/**
	 * Matches the marker anywhere in the string, not only in the fragment.
	 */
	public static boolean isAnchorUrl(String url){
		if(url.contains("#third:")){
			System.out.println("Loading Anchor URL:" + url);	
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 锚点第三方解析
	 * @param url 前进进入的URL
	 * @param cur_url 当前页面的URL - 用来恢复时使用 
	 */
	public static void jumpToAnchorPage(String url, String cur_url, final Activity aty){
		Intent intent = new Intent(aty,UniversalWebViewAty.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("resourse_url",cur_url);
		intent.putExtras(bundle);
		// Request code 2 brings the result back to aty's onActivityResult.
		aty.startActivityForResult(intent,2);
		aty.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

}
