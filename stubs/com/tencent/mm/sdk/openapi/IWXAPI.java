// Stand-in for the WeChat SDK's IWXAPI (WeChat itself is not rebuilt): registerApp() keeps the
// app id; sendReq() keeps each request instead of opening WeChat, so whoever plays WeChat's part
// (a test, or the app's callback code) can read them with getSentRequests() and answer. Written
// from the app's calls. Not the real library.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.List;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Stand-in only: every request sent through this API object, oldest first (a copy). */
    List<BaseReq> getSentRequests();
}
