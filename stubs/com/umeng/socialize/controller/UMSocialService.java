// Stand-in for Umeng social's UMSocialService (the share service, not rebuilt): it takes the
// share text and media, and postShare() calls, from the main looper, the listener's onStart()
// then onComplete(platform, StatusCode.ST_CODE_SUCCESSED, entity).
// Nothing is sent anywhere. Written from the app's calls. Not the real library.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {
    private final String descriptor;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareContent(String content) {
    }

    public void setShareMedia(UMediaObject media) {
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        if (listener == null) {
            return;
        }
        // the share leaves the app; its listener hears of it once the app's main thread runs again
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(platform, StatusCode.ST_CODE_SUCCESSED, new SocializeEntity(descriptor));
            }
        });
    }
}
