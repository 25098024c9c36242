// Stand-in for Umeng social's UMSocialService (the share service, not rebuilt): it keeps the
// share text and the media set per platform; postShare() records the share in a static list
// (getPostedShares) and, from the main looper, calls the listener's onStart() then
// onComplete(platform, 200, entity).
// Nothing is sent anywhere. Written from the app's calls. Not the real library.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
    /** One share that postShare made. */
    public static class PostedShare {
        public final String descriptor;
        public final SHARE_MEDIA platform;
        /** The text set with setShareContent. */
        public final String shareContent;
        /** The media set for this platform (or the last media set if none was). */
        public final UMediaObject media;

        PostedShare(String descriptor, SHARE_MEDIA platform, String shareContent, UMediaObject media) {
            this.descriptor = descriptor;
            this.platform = platform;
            this.shareContent = shareContent;
            this.media = media;
        }

        @Override
        public String toString() {
            return platform + " " + shareContent + " " + media;
        }
    }

    private static final List<PostedShare> POSTED = Collections.synchronizedList(new ArrayList<PostedShare>());

    private final String descriptor;
    private final Map<SHARE_MEDIA, UMediaObject> platformMedia = new EnumMap<SHARE_MEDIA, UMediaObject>(SHARE_MEDIA.class);
    private String shareContent;
    private UMediaObject shareMedia;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    /** Every share posted so far, oldest first (a copy). */
    public static List<PostedShare> getPostedShares() {
        synchronized (POSTED) {
            return new ArrayList<PostedShare>(POSTED);
        }
    }

    public static void clearPostedShares() {
        POSTED.clear();
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    /** Platform content (QQShareContent ...) is kept for its platform; any media is the last one. */
    public void setShareMedia(UMediaObject media) {
        shareMedia = media;
        if (media instanceof BaseShareContent) {
            platformMedia.put(((BaseShareContent) media).getTargetPlatform(), media);
        }
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        UMediaObject media = platformMedia.containsKey(platform) ? platformMedia.get(platform) : shareMedia;
        POSTED.add(new PostedShare(descriptor, platform, shareContent, media));
        if (listener == null) {
            return;
        }
        // the share leaves the app; its listener hears of it once the app's main thread runs again
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(platform, 200, new SocializeEntity(descriptor));
            }
        });
    }
}
