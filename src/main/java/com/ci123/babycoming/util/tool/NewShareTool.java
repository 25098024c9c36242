/*
 * Shares a link by SMS or through one of five social platforms using the Umeng social SDK, then
 * reports shares to a callback endpoint. The constructor first registers the platform handlers and
 * sets per-platform content on the shared UMSocialService. It then picks a share method by the
 * platform number 1 to 6; any other number only sets up the content. The two WeChat shares report
 * as soon as sharing starts. QZone, Sina and QQ report only when onComplete receives a success
 * status. A report posts the platform number and the caller's extend string as JSON through the
 * app's Volley queue, and SMS shares are never reported.
 */
package com.ci123.babycoming.util.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectPostRequest;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.api.MConstant;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewShareTool {

	private Activity aty;
	private int platform;
	/**
	 * Every postShare call below goes through this one service, which setShareContent configured
	 * first.
	 */
	private UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
	private String callBackApi = "http://m.share-api.example/app/api/aos/share_return.php";

	public NewShareTool(Activity aty, String contentUrl, String title, String content,
			String logoImgUrl, int platform, final String extend) {
		this.aty = aty;
		this.platform = platform;

		// This must run before the switch, because the share methods post whatever handlers and
		// content are already configured on service.
		setShareContent(aty, contentUrl,title, content, logoImgUrl);

		switch(platform){
		case 1:  //短信
			// SMS receives only the plain content text, without the URL, title or image.
			shareSMS(content);
			break;
		case 2:  //微信朋友圈
			shareWXcircle(extend);
			break;
		case 3:  //微信好友
			shareWX(extend);
			break;
		case 4:  //QQ空间
			shareQZone(extend);
			break;
		case 5:  //新浪微博
			shareSina(extend);
			break;
		case 6:  //QQ好友
			shareQQ(extend);
			break;
		}
	}


	public void shareSMS(String smsContent){
		String str = "";
		// Only a non-empty string replaces the empty default. A null content fails equals and is
		// passed as the body unchanged.
		if(!"".equals(smsContent)){
			str = smsContent;
		}

		// smsto: without a number opens a messaging app to choose a recipient, with the body
		// already filled in.
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		sendIntent.putExtra("sms_body", str);
		aty.startActivity(sendIntent);
	}


	public void shareWXcircle(final String extend){
		service.postShare(aty, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				// This reports when the share starts, so a WeChat share the user later cancels is
				// still counted as type 2.
				shareSuccess(2, extend);
			}

			@Override
			public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
			}
		});
	}

	public void shareWX(final String extend){
		service.postShare(aty, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				shareSuccess(3, extend);
			}

			@Override
			public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
			}
		});
	}


	public void shareQZone(final String extend){

		service.postShare(aty, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				// Only a successful status sends a report; failed or cancelled QZone shares send
				// nothing.
				if (stCode == StatusCode.ST_CODE_SUCCESSED) {
					shareSuccess(4, extend);
				}
			}
		});
	}


	public void shareSina(final String extend){
		service.postShare(aty, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
				if (stCode == StatusCode.ST_CODE_SUCCESSED) {
					shareSuccess(5, extend);
				}
			}
		});
	}


	public void shareQQ(final String extend){
		service.postShare(aty, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
				if (stCode == StatusCode.ST_CODE_SUCCESSED) {
					shareSuccess(6, extend);
				}
			}
		});
	}

	/**
	 * Builds the JSON object {"sns":type,"extend":extend} and posts it as one parameter. For
	 * example, a successful Sina share sends data={"sns":5,"extend":"<caller value>"}.
	 */
	private void shareSuccess(int type, String extend){
		JSONObject param = new JSONObject();
		try {
			param.put("sns", type);
			param.put("extend", extend);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		System.out.println("share success");

		String dataStr = param.toString();



		// The map carries the JSON text as a single parameter named data.
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("data", dataStr);

		// The response is only logged and errors are dropped, so a failed report is neither
		// retried nor surfaced.
		JsonObjectPostRequest request = new JsonObjectPostRequest(callBackApi, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println("share response:"+response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		},dataMap){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Request headers are built by GlobalApp for this activity.
				return GlobalApp.getInstance().getHeader(aty);
			}
		};

		// 将请求放入队列
		GlobalApp.getInstance().addToRequestQueue(request, "VolleyPatterns");
	}

	/**
	 * Registers handlers for WeChat, WeChat Moments, QZone, Sina and QQ. It then gives each
	 * platform its own content object with the same title, target URL, text and logo image.
	 */
	private void setShareContent(Activity aty, String contentUrl,String title, String content, String logoImgUrl){

		//添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(aty,MConstant.WX_APP_ID);
		wxHandler.addToSocialSDK();

		//添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(aty,MConstant.WX_APP_ID);
		// Both WeChat handlers use the same app id; setToCircle marks this second one as the
		// Moments handler.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(aty,
				MConstant.QQ_APP_ID,MConstant.QQ_APP_KEY);
		qZoneSsoHandler.addToSocialSDK();

		// Sina is set up with an SSO handler on the service config rather than through
		// addToSocialSDK.
		service.getConfig().setSsoHandler(new SinaSsoHandler());

		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(aty,
				MConstant.QQ_APP_ID,MConstant.QQ_APP_KEY);
		qqSsoHandler.addToSocialSDK();
		//设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent(new UMImage(aty, logoImgUrl));
		//设置title
		weixinContent.setTitle(title);
		//设置分享内容跳转URL
		weixinContent.setTargetUrl(contentUrl);
		//设置分享内容
		weixinContent.setShareContent(content);
		service.setShareMedia(weixinContent);

		//设置朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent(new UMImage(aty, logoImgUrl));

		circleMedia.setTitle(title);

		circleMedia.setTargetUrl(contentUrl);

		circleMedia.setShareContent(content);
		service.setShareMedia(circleMedia);

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(contentUrl);
		qzone.setTitle(title);
		qzone.setShareImage(new UMImage(aty, logoImgUrl));
		service.setShareMedia(qzone);

		// 设置QQ好友分享内容
		QQShareContent qq = new QQShareContent();
		qq.setShareContent(content);
		qq.setTargetUrl(contentUrl);
		qq.setTitle(title);
		qq.setShareImage(new UMImage(aty, logoImgUrl));
		service.setShareMedia(qq);

		//设置新浪微博的分享内容
		SinaShareContent sina = new SinaShareContent();
		sina.setShareContent(content);
		sina.setTargetUrl(contentUrl);
		sina.setTitle(title);
		sina.setShareImage(new UMImage(aty, logoImgUrl));
		service.setShareMedia(sina);

		// Sets the service-wide share text on top of the per-platform content objects set above.
		service.setShareContent(content);

	}
}
