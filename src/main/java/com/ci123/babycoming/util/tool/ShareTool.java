package com.ci123.babycoming.util.tool;

import android.app.Activity;
import android.webkit.WebView;

import com.ci123.babycoming.api.MConstant;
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

/**
 * Share asked for by a web page. The page's content is set on the given service, which the share
 * sheet (SharePopupWindow, sns 0, 11, 12) posts through afterwards: WeChat gets wxUrl, QQ and
 * QZone contentUrl, Weibo weiboContent. A page that names one platform (sns 1 SMS, 2 Moments,
 * 3 WeChat, 4 QZone, 5 Weibo, 6 QQ) is shared at once by NewShareTool, which also reports the
 * share to share_return.php with extend. The web view and the SMS text are not needed here: the
 * sheet takes its SMS text from its caller.
 */
public class ShareTool {

	private Activity aty;

	public ShareTool(Activity aty, WebView webView, String appId, String contentUrl, String title,
			String content, String wxUrl, String weiboContent, String logoImgUrl, String smsContent,
			UMSocialService service, int platform, String extend) {
		this.aty = aty;

		setShareContent(appId, contentUrl, title, content, wxUrl, weiboContent, logoImgUrl, service);

		if (platform >= 1 && platform <= 6) {
			new NewShareTool(aty, contentUrl, title, content, logoImgUrl, platform, extend);
		}
	}

	private void setShareContent(String appId, String contentUrl, String title, String content,
			String wxUrl, String weiboContent, String logoImgUrl, UMSocialService service) {
		UMWXHandler wxHandler = new UMWXHandler(aty, appId);
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(aty, appId);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(aty,
				MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
		qZoneSsoHandler.addToSocialSDK();
		service.getConfig().setSsoHandler(new SinaSsoHandler());
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(aty,
				MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
		qqSsoHandler.addToSocialSDK();

		WeiXinShareContent weixinContent = new WeiXinShareContent(new UMImage(aty, logoImgUrl));
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(wxUrl);
		weixinContent.setShareContent(content);
		service.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent(new UMImage(aty, logoImgUrl));
		circleMedia.setTitle(title);
		circleMedia.setTargetUrl(wxUrl);
		circleMedia.setShareContent(content);
		service.setShareMedia(circleMedia);

		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(contentUrl);
		qzone.setTitle(title);
		qzone.setShareImage(new UMImage(aty, logoImgUrl));
		service.setShareMedia(qzone);

		QQShareContent qq = new QQShareContent();
		qq.setShareContent(content);
		qq.setTargetUrl(contentUrl);
		qq.setTitle(title);
		qq.setShareImage(new UMImage(aty, logoImgUrl));
		service.setShareMedia(qq);

		SinaShareContent sina = new SinaShareContent();
		sina.setShareContent(weiboContent);
		sina.setTargetUrl(contentUrl);
		sina.setTitle(title);
		sina.setShareImage(new UMImage(aty, logoImgUrl));
		service.setShareMedia(sina);

		service.setShareContent(content);
	}
}
