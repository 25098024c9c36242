// Stand-in for Umeng social's UMQQSsoHandler: the QQ sign-on handler, keeping the app id and key.
// Written from the app's calls. Not the real library.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
    private final String appId;
    private final String appKey;

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(0x5A01);
        this.appId = appId;
        this.appKey = appKey;
    }
}
