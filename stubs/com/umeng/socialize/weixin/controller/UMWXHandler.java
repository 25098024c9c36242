// Stand-in for Umeng social's UMWXHandler: the WeChat handler (or WeChat Moments with
// setToCircle(true)), keeping the app id. Written from the app's calls. Not the real library.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private final String appId;
    private boolean toCircle;

    public UMWXHandler(Context context, String appId) {
        super(0x5A04);
        this.appId = appId;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }
}
