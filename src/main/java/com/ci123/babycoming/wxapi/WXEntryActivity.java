/*
 * The SDK starts this activity with its callback intent. onCreate passes the intent to
 * handleIntent along with this handler and then closes at once, so no screen is shown. A response
 * goes on to the login screen only when it is a successful auth response and that screen is still
 * alive.
 */
package com.ci123.babycoming.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.ui.activity.login.LogAndRegAty;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调：授权成功时把 code 交给登录页（MConstant.mWechatCode，loginHandler 的 GET_CODE）。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, MConstant.WX_APP_ID, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cancelled or denied results, other response types, and a login screen that has already
        // gone are all dropped without notice.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && LogAndRegAty.loginAty != null) {
            // The code goes into a shared static field before the empty message is sent, so the
            // handler reads it from there.
            MConstant.mWechatCode = ((SendAuth.Resp) resp).code;
            LogAndRegAty.loginAty.loginHandler.sendEmptyMessage(1111);
        }
    }
}
