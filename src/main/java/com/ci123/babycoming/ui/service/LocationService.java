/*
 * Each time the service is started it gets a Baidu location fix and reports it to the server at
 * MAPI.APIS.get("START"). The report also carries the push registration ID, the device ID and the
 * app version name. From the reply it sets push alias tags, then stops itself. onCreate must run
 * first, because it fills iMEI and versionCode, which the request and the tags read later. onStart
 * builds the client, its listener passes the first fix to getlocationFromServ and stops that
 * client, and the success callback stores the reply in locationFromServ and calls setJPushTag
 * before stopSelf.
 */
package com.ci123.babycoming.ui.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request;
import com.android.volley.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.model.UserLocation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationService extends BaseService{
	/**
	 * Device ID read in onCreate. It is sent as the "openid" field, and is not the account open ID
	 * used as the push alias.
	 */
	private String iMEI;
	/**
	 * Tags for the push alias. Nothing in this class clears the set, so if this instance handles
	 * more than one reply, tags from earlier replies stay in it.
	 */
	private Set<String> TagInfo = new HashSet<String>();
	private LocationClient locationClient;
	private String openId;
	private String versionCode;
	/**
	 * Starts as an empty object and is replaced by each successful server reply before setJPushTag
	 * reads it.
	 */
	private UserLocation locationFromServ = new UserLocation();

	public LocationService(){
		locationClient = null;
	}

	@Override
	public void onCreate() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);  
		iMEI = tm.getDeviceId();
		try {
			PackageInfo pi=getPackageManager().getPackageInfo(getPackageName(), 0);
			versionCode = Integer.toString(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		if(locationClient!=null){
			locationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId){
		// A new start replaces any running client, so the old one is stopped first and only the
		// newest client delivers fixes.
		if(locationClient!=null){
			locationClient.stop();
		}
		// Kept in a final local so the listener stops the client that produced the fix, even after
		// a later start has replaced locationClient.
		final LocationClient client = new LocationClient(this);
		locationClient = client;
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setProdName("BabyComing");
		// Asks for a fix every 5000 ms, but the listener stops the client after its first
		// callback, so each start normally reports once.
		option.setScanSpan(5000);//设置扫描频率
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				getlocationFromServ(MAPI.APIS.get("START"),bdLocation);
				client.stop();	
			}
		});

		locationClient.start();
	}

	/**
	 * Writes into the same "yuerwang_user_info" file that JSUtils uses. The double is narrowed to
	 * float, which near latitude 31 keeps steps of 2^-19, about 0.0000019 degrees. commit writes
	 * synchronously on the calling thread.
	 */
	private void saveSharedPreferences(String KeyName, double latitude) {  
		SharedPreferences sp = getSharedPreferences("yuerwang_user_info", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(KeyName, (float)latitude);
		editor.commit();
	}

	/**
	 * Accepts only the GPS, network, offline, cache and offline-after-network-failure types. Any
	 * other type, such as an error code, counts as no fix.
	 */
	private boolean isValidFix(BDLocation loc){
		int type = loc.getLocType();
		return type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
				|| type == BDLocation.TypeOffLineLocation || type == BDLocation.TypeCacheLocation
				|| type == BDLocation.TypeOffLineLocationNetworkFail;
	}

	private void getlocationFromServ(String APIS,BDLocation bdLocation){
		JSONObject param = new JSONObject();
		JSONObject head = new JSONObject();
		JSONObject data = new JSONObject();

		try {
			head.put("token", MConstant.DEFAULT_TOKEN);
			head.put("debug", MConstant.M_DEBUG);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Falls back to "0.0" when the package lookup throws.
		String ver = "0.0";
		try {
			PackageManager pManager = this.getPackageManager();
			PackageInfo packInfo = pManager.getPackageInfo(getPackageName(),0);
			ver = packInfo.versionName;
		} catch (Exception npe) {
		}

		// An unusable fix is treated the same as no fix, so it is neither saved nor sent.
		if(bdLocation!=null && !isValidFix(bdLocation)){
			bdLocation = null;
		}

		if(bdLocation!=null){
			saveSharedPreferences("latitude",bdLocation.getLatitude());
			saveSharedPreferences("longitude",bdLocation.getLongitude());
		}

		try {
			data.put("registrationid", JPushInterface.getRegistrationID(GlobalApp.getInstance().getContext()));
			data.put("openid", iMEI);
			if(bdLocation!=null){
				data.put("lat", bdLocation.getLatitude());
				data.put("lng",bdLocation.getLongitude());
			}
			else{
				// Without a fix the request still goes out, with the string "1" for both
				// coordinates, whereas a real fix is sent as numbers.
				data.put("lat", "1");
				data.put("lng", "1");
			}
			data.put("version", ver);
		} catch (Exception e) {}
		try {
			param.put("head", head);
			param.put("data", data);
		} catch (Exception e) {}

		String dataStr = param.toString();
		HashMap<String, String> mparams = new HashMap<String, String>();
		// The whole JSON envelope travels as the single form field "data" of the POST.
		mparams.put("data", dataStr);
		executeRequest(new GsonRequest<UserLocation>(Request.Method.POST, APIS, UserLocation.class,  GlobalApp.getInstance().getHeader(getApplicationContext()),
				new Response.Listener<UserLocation>() {
					@Override
					public void onResponse(UserLocation response) {
						// Only this success path stops the service; failures go to
						// errorListener().
						locationFromServ = response;
						setJPushTag();
						stopSelf();
					}
				}, errorListener(), mparams));
	}

	/**
	 * With ret "1" the alias gets the version code plus the reply's province and city, and with
	 * ret "0" only the version code. Any other ret sets nothing. The alias is the account open ID
	 * from GlobalApp, not iMEI.
	 */
	private void setJPushTag(){
		openId = GlobalApp.getInstance().getUserOpenId();
		if(locationFromServ.ret.equals("1")){
			TagInfo.add(versionCode);
			TagInfo.add(locationFromServ.data.province);
			TagInfo.add(locationFromServ.data.city);
			JPushInterface.setAliasAndTags(LocationService.this,openId, TagInfo, new TagAliasCallback() {
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
				}
			});
		}
		else if(locationFromServ.ret.equals("0")){
			TagInfo.add(versionCode);
			JPushInterface.setAliasAndTags(LocationService.this,openId, TagInfo, new TagAliasCallback() {
				@Override
				public void gotResult(int arg0, String arg1, Set<String> arg2) {
				}
			});
		}
	}
}
