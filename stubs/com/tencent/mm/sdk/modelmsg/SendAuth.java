// Stand-in for the WeChat SDK's SendAuth: the sign-in request (scope, state). Written from the
// app's calls. Not the real library.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}
