// Stand-in for Umeng social's QZoneSsoHandler: the QZone sign-on handler, keeping the app id and
// key. Written from the app's calls. Not the real library.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
    private final String appId;
    private final String appKey;

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(0x5A02);
        this.appId = appId;
        this.appKey = appKey;
    }
}
