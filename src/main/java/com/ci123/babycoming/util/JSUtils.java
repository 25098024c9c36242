/*
 * Acts as the JavaScript bridge of a web page: each @JavascriptInterface method can be called from
 * page script. Each method either starts a viewer activity itself or packs its arguments into a
 * Message for a Handler field on the hosting activity. Only UniversalWebViewAty and, for location
 * and sharing, GiftDetailAty are recognised, and for any other host the handler calls do nothing.
 * Sending to the handler moves the work onto that handler's looper thread, off the thread that
 * runs bridge calls. The constructor casts its context to Activity, so it must be given one.
 */
package com.ci123.babycoming.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.ui.activity.gift.GiftDetailAty;
import com.ci123.babycoming.ui.activity.universal.UniversalWebViewAty;
import com.ci123.babycoming.util.tool.image.process.OldViewerV1Aty;
import com.ci123.babycoming.util.tool.image.viewer.GalleryViewerAty;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class JSUtils {
	/**
	 * Message codes that let the single pubImageHandler tell a one-image request from a
	 * multi-image one.
	 */
	private final int UPLOAD_SINGLE_IMAGE = 1232;
	private final int UPLOAD_MULTI_IMAGE = 2343;
	/**
	 * Message codes that tell showRightBtnHandler whether obj holds a title or an icon.
	 */
	private final int SHOW_TITLE = 2222;
	private final int SHOW_ICON = 3333;
	private Context context = null;
	private Activity aty = null;
	public JSUtils(Context c){  
		context = c;  
		aty = (Activity) context;
	}  

	@JavascriptInterface
	public void shareAction(String param1,String param2) {
		JSONObject param = new JSONObject();
		try {
			// If param1 is not valid JSON, the exception fires before "extend" is put, so the
			// message carries an empty object.
			param.put("data", new JSONObject(param1));
			param.put("extend", param2);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Message msg = Message.obtain();
		msg.obj = param;
		if (aty instanceof UniversalWebViewAty) {
			Handler handler = ((UniversalWebViewAty)aty).shareHandler;
			handler.sendMessage(msg);
		}
	}
	
	
	
	/**
	 * With enabled true and GPS on, returns the last GPS fix or null, without trying the network
	 * provider. Otherwise it registers a network listener (1000 ms, 0 m) that ignores updates and
	 * returns the last network fix or null. Any exception, such as a missing location permission,
	 * also yields null.
	 */
	private Location getUserCoordinates(boolean enabled){
		Location l;
		try {
			LocationManager locationManager = (LocationManager)GlobalApp.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);

			if (enabled && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {   
				l = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (l != null) {
					return l;
				}
			}
			else {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, new LocationListener(){

					public void onLocationChanged(Location arg0) {
					}

					public void onProviderDisabled(String arg0) {
					}

					public void onProviderEnabled(String arg0) {
					}

					public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
					}
					
				});
				l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (l != null) {
					return l;
				}
			}
		}
		catch (Exception ex){
			l = null;
		}
		return l;
	}


	/**
	 * Same preferences file and the same float narrowing as the location service's helper.
	 */
	private void saveSharedPreferences(String KeyName,double latitude) {
		SharedPreferences sp = GlobalApp.getInstance().getContext().getSharedPreferences("yuerwang_user_info", GlobalApp.getInstance().getContext().MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(KeyName, (float)latitude);
		editor.commit();
	}

	@JavascriptInterface
	public void getLocation() {
		// The message carries no data; it only signals the request.
		Message message = Message.obtain();
		if (aty instanceof UniversalWebViewAty) {
			Handler handler = ((UniversalWebViewAty)aty).locationHandler;
			handler.sendMessage(message);
		}
		
		else if (aty instanceof GiftDetailAty) {
			Handler handler = ((GiftDetailAty)aty).locationHandler;
			handler.sendMessage(message);
		}
	}


	@JavascriptInterface
	public void shareToWXSession(String title, String msg, String clickUrl, String shareUrl, String projectId) {
		// The receiver reads the list by position. First comes a code ("3" here, "2", "6" and "4"
		// in the other share methods), then title, message, click URL and share URL. projectId is
		// not included.
		ArrayList<String> data = new ArrayList<String>();
		data.add("3");
		data.add(title);
		data.add(msg);
		data.add(clickUrl);
		data.add(shareUrl);
		Message message = Message.obtain();
		message.obj = data;
		if (aty instanceof UniversalWebViewAty) {
			Handler handler = ((UniversalWebViewAty)aty).newShareHandler;
			handler.sendMessage(message);
		}
		else if(aty instanceof GiftDetailAty) {
			Handler handler = ((GiftDetailAty)aty).newShareHandler;
			handler.sendMessage(message);
		}
	}

	@JavascriptInterface
	public void shareToWXTimeLine(String title, String msg, String clickUrl, String shareUrl, String projectId) {
		ArrayList<String> data = new ArrayList<String>();
		data.add("2");
		data.add(title);
		data.add(msg);
		data.add(clickUrl);
		data.add(shareUrl);
		Message message = Message.obtain();
		message.obj = data;
		if (aty instanceof UniversalWebViewAty) {
			Handler handler = ((UniversalWebViewAty)aty).newShareHandler;
			handler.sendMessage(message);
		}
		else if(aty instanceof GiftDetailAty) {
			Handler handler = ((GiftDetailAty)aty).newShareHandler;
			handler.sendMessage(message);
		}
	}

	@JavascriptInterface
	public void shareToQQ(String title, String msg, String clickUrl, String shareUrl, String projectId) {
		ArrayList<String> data = new ArrayList<String>();
		data.add("6");
		data.add(title);
		data.add(msg);
		data.add(clickUrl);
		data.add(shareUrl);
		Message message = Message.obtain();
		message.obj = data;
		if (aty instanceof UniversalWebViewAty) {
			Handler handler = ((UniversalWebViewAty)aty).newShareHandler;
			handler.sendMessage(message);
		} else if(aty instanceof GiftDetailAty) {
			Handler handler = ((GiftDetailAty)aty).newShareHandler;
			handler.sendMessage(message);
		}
	}

	@JavascriptInterface
	public void shareToQzone(String title, String msg, String clickUrl, String shareUrl, String projectId) {
		ArrayList<String> data = new ArrayList<String>();
		data.add("4");
		data.add(title);
		data.add(msg);
		data.add(clickUrl);
		data.add(shareUrl);
		Message message = Message.obtain();
		message.obj = data;
		if (aty instanceof UniversalWebViewAty) {
			Handler handler = ((UniversalWebViewAty)aty).newShareHandler;
			handler.sendMessage(message);
		}else if(aty instanceof GiftDetailAty) {
			Handler handler = ((GiftDetailAty)aty).newShareHandler;
			handler.sendMessage(message);
		}
	}

	@JavascriptInterface
	public void openImage(String src) {
		// Shows one image; unlike most calls it starts the viewer directly, for any host activity.
		Intent intent = new Intent(aty, OldViewerV1Aty.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", src);
		intent.putExtras(bundle);
		aty.startActivity(intent);	
		aty.overridePendingTransition(R.anim.scale, R.anim.scale);
	}
	@JavascriptInterface
	public void pubImage() {
		// Only UniversalWebViewAty handles uploads, and the single-image request carries no
		// arguments.
		if (aty instanceof UniversalWebViewAty) {
			Handler handler = ((UniversalWebViewAty)aty).pubImageHandler;
			Message message = Message.obtain();
			message.what = UPLOAD_SINGLE_IMAGE;
			handler.sendMessage(message);
		} 
	}
	
	@JavascriptInterface
	public void pubMultiImage(String uploadUrl, int number) {
		if (aty instanceof UniversalWebViewAty) {
			Handler handler = ((UniversalWebViewAty)aty).pubImageHandler;
			Message message = Message.obtain();
			// The upload URL rides in obj and the image count in arg1, without checks.
			message.obj = uploadUrl;
			message.arg1 = number;
			message.what = UPLOAD_MULTI_IMAGE;
			handler.sendMessage(message);
		} 
	}
	@JavascriptInterface
	public void showRightBtn(String result) {
		if (aty instanceof UniversalWebViewAty) {
			Handler handler = ((UniversalWebViewAty)aty).showRightBtnHandler;
			try {
				// The JSON must contain display, title and icon; a missing key or bad JSON throws
				// and is swallowed, so nothing is shown. A non-empty icon wins over the title, and
				// display "0" or both values empty sends nothing. For example,
				// {"display":"1","title":"Save","icon":""} sends SHOW_TITLE with "Save".
				JSONObject object = new JSONObject(result);
				String display = object.getString("display");
				String title = object.getString("title");
				String icon = object.getString("icon");
				if(!"0".equals(display)) {
					if(!"".equals(icon)) {
						Message message = Message.obtain();
						message.what = SHOW_ICON;
						message.obj = icon;
						handler.sendMessage(message);
					}else if(!"".equals(title)) {
						Message message = Message.obtain();
						message.what = SHOW_TITLE;
						message.obj = title;
						handler.sendMessage(message);
					}
				}
			} catch (Exception e) {
			}
		} 
	}
	
	@JavascriptInterface
	public void openImage(String s, int position) {
		// split takes a regex, but this separator has no special characters, so
		// "a.jpgci123!@#b.jpg" gives a.jpg and b.jpg, and trailing empty pieces are dropped.
		// position goes to the gallery unchecked.
		String[] imageURLs = s.split("ci123!@#");
		ArrayList<String> urls = new ArrayList<String>();
		urls.addAll(Arrays.asList(imageURLs));
		Intent intent = new Intent(aty, GalleryViewerAty.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("urls", urls);
		bundle.putInt("pos", position);
		intent.putExtras(bundle);
		aty.startActivity(intent);
	}
	
	@JavascriptInterface
	public void showSharePopWindow() {
		// Signals the share window with an empty message whose what is 0.
		if (aty instanceof UniversalWebViewAty) {
			((UniversalWebViewAty)aty).showWindowHandler.sendEmptyMessage(0);
		} 
	}
	
	@JavascriptInterface
	public void goBack() {
		// Other host activities ignore the call.
		if (aty instanceof UniversalWebViewAty) {
			aty.onBackPressed();
		} 
	}
	
}
