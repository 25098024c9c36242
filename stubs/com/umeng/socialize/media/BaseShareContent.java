// Stand-in for Umeng social's BaseShareContent: text, title, target link and image of a share to
// one platform. Written from the app's calls. Not the real library.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent implements UMediaObject {
    private String shareContent;
    private String title;
    private String targetUrl;
    private UMImage shareImage;

    protected BaseShareContent() {
    }

    protected BaseShareContent(UMImage image) {
        this.shareImage = image;
    }

    /** The platform this content is for. */
    public abstract SHARE_MEDIA getTargetPlatform();

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    @Override
    public String toString() {
        return getTargetPlatform() + "{title=" + title + ", content=" + shareContent + ", url=" + targetUrl
                + ", image=" + shareImage + "}";
    }
}
