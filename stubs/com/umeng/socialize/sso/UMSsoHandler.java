// Stand-in for Umeng social's UMSsoHandler: a platform sign-on handler. addToSocialSDK()
// registers it in the shared SocializeConfig under its request code; authorizeCallBack() has
// nothing to finish since no sign-on screen is opened here. Written from the app's calls. Not the
// real library.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
