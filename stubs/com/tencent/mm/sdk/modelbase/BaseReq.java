// Stand-in for the WeChat SDK's BaseReq: a request sent to WeChat, with its transaction id.
// Written from the app's calls. Not the real library.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
