/*
 * Password recovery in two server calls. getVcode sends the phone number to the VCODE endpoint
 * and, on success, starts a countdown on the send button. modPassword sends the number, the code
 * and the new password to MOD_PASSWORD, and closes the screen on success. Both build their form
 * body with RequestManager.dataMap, send GlobalApp's session headers, and go through
 * executeRequest, so leaving the screen cancels them. The activity owns the countdown and cancels
 * it in onDestroy.
 */
package com.ci123.babycoming.ui.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.data.RequestManager;
import com.ci123.babycoming.model.ModPasswordReturn;
import com.ci123.babycoming.model.VCodeReturn;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.ci123.babycoming.util.KeyboardUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.CountDownTool;
import com.umeng.analytics.MobclickAgent;


import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.json.JSONObject;

/**
 * 找回密码：手机号取验证码（type 2），再以验证码设新密码。
 */
public class GetBackPasswordAty extends BaseSwipeBackActivity {
    @InjectView(R.id.backBtn) Button backBtn;
    @InjectView(R.id.mobileTxt) EditText mobileTxt;
    @InjectView(R.id.vcodeTxt) EditText vcodeTxt;
    @InjectView(R.id.getVcodeBtn) Button getVcodeBtn;
    @InjectView(R.id.newPasswordTxt) EditText newPasswordTxt;
    @InjectView(R.id.confirmBtn) Button confirmBtn;

    private CountDownTool countDownTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_back_password);
        ButterKnife.inject(this);

        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        // Only a swipe from the left edge closes the screen.
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getVcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, only a toast is shown and no request is queued.
                if (isNetworkConnected(GetBackPasswordAty.this)) {
                    getVcode();
                } else {
                    ToastUtils.showShort("网络连接有误~");
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the network check, so it happens whether or not
                // the request is sent.
                KeyboardUtils.hideKeyboard(vcodeTxt, newPasswordTxt);
                if (isNetworkConnected(GetBackPasswordAty.this)) {
                    modPassword();
                } else {
                    ToastUtils.showShort("网络连接有误~");
                }
            }
        });
    }


    private void getVcode() {
        JSONObject data = new JSONObject();
        try {
            data.put("mobile", mobileTxt.getText().toString());
            data.put("type", "2");
        } catch (Exception e) {
        }
        // The number is not checked locally; an empty or malformed value is sent as typed, and any
        // rejection comes back as err_msg.
        executeRequest(new GsonRequest<VCodeReturn.VCodeReturnData>(Request.Method.POST, MAPI.APIS.get("VCODE"),
                VCodeReturn.VCodeReturnData.class, GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                new Response.Listener<VCodeReturn.VCodeReturnData>() {
                    @Override
                    public void onResponse(VCodeReturn.VCodeReturnData response) {
                        // ret is compared as the string 1, so any other value, including null,
                        // takes the error branch.
                        if ("1".equals(response.ret)) {
                            ToastUtils.showShort("验证码已发送");
                            // Stays 60 when data is null or resend_time is missing or not a
                            // number, since the catch covers both cases. For example, resend_time
                            // "90" gives a 90000 ms countdown with a tick each second.
                            long seconds = 60;
                            try {
                                seconds = Long.parseLong(response.data.resend_time);
                            } catch (Exception e) {
                            }
                            // Both durations are in milliseconds: seconds × 1000 in total, 1000
                            // per tick.
                            countDownTool = new CountDownTool(seconds * 1000L, 1000L, getVcodeBtn, GetBackPasswordAty.this);
                            countDownTool.start();
                        } else {
                            ToastUtils.showShort(response.err_msg);
                        }
                    }
                }, errorListener(), RequestManager.dataMap(data)));
    }

    private void modPassword() {
        JSONObject data = new JSONObject();
        try {
            data.put("mobile", mobileTxt.getText().toString());
            data.put("vcode", vcodeTxt.getText().toString());
            // All three values are sent without local checks; the server decides whether the code
            // matches the number.
            data.put("password", newPasswordTxt.getText().toString());
        } catch (Exception e) {
        }
        executeRequest(new GsonRequest<ModPasswordReturn.ModPasswordReturnData>(Request.Method.POST, MAPI.APIS.get("MOD_PASSWORD"),
                ModPasswordReturn.ModPasswordReturnData.class, GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                new Response.Listener<ModPasswordReturn.ModPasswordReturnData>() {
                    @Override
                    public void onResponse(ModPasswordReturn.ModPasswordReturnData response) {
                        if ("1".equals(response.ret)) {
                            // need_login only picks the toast text. The screen finishes either way
                            // and does not open the login screen itself.
                            if ("1".equals(response.data.need_login)) {
                                ToastUtils.showShort("密码已修改，请用新密码登录");
                            } else {
                                ToastUtils.showShort("密码已修改");
                            }
                            // Returns to the previous screen without setting a result.
                            finish();
                        } else {
                            ToastUtils.showShort(response.err_msg);
                        }
                    }
                }, errorListener(), RequestManager.dataMap(data)));
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown started in getVcode; the field is null when no code was requested
        // during this screen's life.
        if (countDownTool != null) {
            countDownTool.cancel();
        }
        // The superclass then cancels the requests still queued under this activity's tag.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the call in onResume, so the analytics session covers only the time this
        // screen is in front.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
