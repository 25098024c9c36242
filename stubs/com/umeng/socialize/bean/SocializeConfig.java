// Stand-in for Umeng social's SocializeConfig: the one shared set of sign-on handlers that
// setSsoHandler and UMSsoHandler.addToSocialSDK fill, looked up by request code. Written from the
// app's calls. Not the real library.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class SocializeConfig {
    private static final SocializeConfig SHARED = new SocializeConfig();

    private final Map<Integer, UMSsoHandler> handlers = new LinkedHashMap<Integer, UMSsoHandler>();

    public static SocializeConfig getSocializeConfig() {
        return SHARED;
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        if (handler != null) {
            handlers.put(handler.getRequestCode(), handler);
        }
    }

    /** The handler registered for requestCode, or null if the code belongs to none. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        return handlers.get(requestCode);
    }
}
