// Stand-in for the WeChat SDK's WXAPIFactory: makes an IWXAPI that keeps the requests sent
// through it. Written from the app's calls. Not the real library.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(appId);
    }

    private static class Api implements IWXAPI {
        private String appId;
        private final List<BaseReq> sent = new ArrayList<BaseReq>();

        Api(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public synchronized boolean sendReq(BaseReq req) {
            if (req == null) {
                return false;
            }
            sent.add(req);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getExtras() == null || handler == null) {
                return false;
            }
            // Only sign-in answers reach the handler in this stub. The SDK also hands other answer
            // types to onResp and WeChat's own requests to onReq.
            if (intent.getIntExtra("_wxapi_command_type", 0) != SendAuth.COMMAND_SENDAUTH) {
                return false;
            }
            handler.onResp(new SendAuth.Resp(intent.getExtras()));
            return true;
        }

        @Override
        public synchronized List<BaseReq> getSentRequests() {
            return new ArrayList<BaseReq>(sent);
        }
    }
}
