// Stand-in for the WeChat SDK's IWXAPI (WeChat itself is not rebuilt): registerApp() keeps the
// app id; sendReq() keeps each request instead of opening WeChat, so whoever plays WeChat's part
// (a test) can read them with getSentRequests() and answer by starting the app's WXEntryActivity
// with the answer's bundle (BaseResp.toBundle); handleIntent() reads that answer back. Written
// from the app's calls. Not the real library.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.List;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Hands the answer that WeChat's Intent carries to the handler; false if it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Stand-in only: every request sent through this API object, oldest first (a copy). */
    List<BaseReq> getSentRequests();
}
