// Stand-in for Umeng social's SinaSsoHandler: the Sina Weibo sign-on handler. Written from the
// app's calls. Not the real library.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        super(0x5A03);
    }
}
