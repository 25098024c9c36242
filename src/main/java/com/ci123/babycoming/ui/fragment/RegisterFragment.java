/*
 * Registration screen: a mobile number gets a verification code sent, then the user name,
 * password, mobile and code are posted to register. Each button first checks the network and only
 * shows a toast when there is none. A successful code response starts a CountDownTool on the code
 * button, and onDestroyView cancels it. A successful register response stores the user name and
 * password in preferences. It then either opens RootAty or just closes the activity, as the
 * GO_INDEX argument decides.
 */
package com.ci123.babycoming.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.data.RequestManager;
import com.ci123.babycoming.model.RegisterReturn;
import com.ci123.babycoming.model.VCodeReturn;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.util.KeyboardUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.CountDownTool;


import org.json.JSONObject;

/**
 * 注册页面（LogAndRegAty 第二页）：手机号取验证码，填用户名、密码注册；注册即登录。
 */
public class RegisterFragment extends BaseFragment {
    @InjectView(R.id.regUserNameTxt) EditText regUserNameTxt;
    @InjectView(R.id.regPasswordTxt) EditText regPasswordTxt;
    @InjectView(R.id.regMobileTxt) EditText regMobileTxt;
    @InjectView(R.id.regVcodeTxt) EditText regVcodeTxt;
    @InjectView(R.id.getVcodeBtn) Button getVcodeBtn;
    @InjectView(R.id.registerBtn) Button registerBtn;
    @InjectView(R.id.regLoadingLayout) RelativeLayout regLoadingLayout;

    /**
     * Only "1" sends a successful registration on to RootAty; any other value, null included, just
     * finishes the activity.
     */
    private String goIndex = "0";
    /**
     * Set only after a code request succeeds, so it stays null until then; onDestroyView checks
     * for that.
     */
    private CountDownTool countDownTool;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register, null);
        // Fills the @InjectView fields from v. It must run before the listeners below use
        // getVcodeBtn, registerBtn and the text fields.
        ButterKnife.inject(this, v);

        // With no arguments getArguments() is null, the exception is swallowed and goIndex stays
        // "0". With arguments but no GO_INDEX key goIndex becomes null. Either way it is not "1".
        try {
            goIndex = getArguments().getString("GO_INDEX");
        } catch (Exception e) {
        }

        getVcodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GlobalApp.getInstance().isNetOnworkConnected(GlobalApp.getInstance().getContext())) {
                    getVcode();
                } else {
                    ToastUtils.showShort("网络连接有误~");
                }
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(regUserNameTxt, regPasswordTxt);
                if (GlobalApp.getInstance().isNetOnworkConnected(GlobalApp.getInstance().getContext())) {
                    // Shown here and hidden again in doRegister's response listener.
                    regLoadingLayout.setVisibility(View.VISIBLE);
                    doRegister();
                } else {
                    ToastUtils.showShort("网络连接有误~");
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // Null when no code was sent during this view's life. Cancelling stops the countdown from
        // updating getVcodeBtn after the view is gone.
        if (countDownTool != null) {
            countDownTool.cancel();
        }
        super.onDestroyView();
    }


    private void getVcode() {
        JSONObject data = new JSONObject();
        try {
            data.put("mobile", regMobileTxt.getText().toString());
            data.put("type", "1");
        } catch (Exception e) {
        }
        GsonRequest<VCodeReturn.VCodeReturnData> gr = new GsonRequest<VCodeReturn.VCodeReturnData>(Request.Method.POST,
                MAPI.APIS.get("VCODE"), VCodeReturn.VCodeReturnData.class, GlobalApp
                .getInstance().getHeader(GlobalApp.getInstance().getContext()),
                new Response.Listener<VCodeReturn.VCodeReturnData>() {
                    @Override
                    public void onResponse(VCodeReturn.VCodeReturnData response) {
                        // ret "1" marks success. Otherwise the server's err_msg is shown and no
                        // countdown starts.
                        if ("1".equals(response.ret)) {
                            ToastUtils.showShort("验证码已发送");
                            // Falls back to 60 seconds when resend_time is missing or not a
                            // number. For example, "90" gives a countdown of 90000 ms that ticks
                            // every 1000 ms on getVcodeBtn.
                            long seconds = 60;
                            try {
                                seconds = Long.parseLong(response.data.resend_time);
                            } catch (Exception e) {
                            }
                            countDownTool = new CountDownTool(seconds * 1000L, 1000L, getVcodeBtn, getActivity());
                            countDownTool.start();
                        } else {
                            ToastUtils.showShort(response.err_msg);
                        }
                    }
                }, errorListener(), RequestManager.dataMap(data));
        executeRequest(gr);
    }

    private void doRegister() {
        JSONObject data = new JSONObject();
        try {
            data.put("username", regUserNameTxt.getText().toString());
            data.put("password", regPasswordTxt.getText().toString());
            data.put("mobile", regMobileTxt.getText().toString());
            data.put("vcode", regVcodeTxt.getText().toString());
        } catch (Exception e) {
        }
        GsonRequest<RegisterReturn> gr = new GsonRequest<RegisterReturn>(Request.Method.POST,
                MAPI.APIS.get("REGISTER"), RegisterReturn.class, GlobalApp
                .getInstance().getHeader(GlobalApp.getInstance().getContext()),
                new Response.Listener<RegisterReturn>() {
                    @Override
                    public void onResponse(RegisterReturn response) {
                        // Hidden before ret is checked, so it goes away on success and on a
                        // server-side failure alike.
                        regLoadingLayout.setVisibility(View.GONE);
                        if ("1".equals(response.ret)) {
                            ToastUtils.showShort("注册成功");
                            // Read from the text fields as they are when the response arrives.
                            saveSharedPreferences("CI123_USERNAME", regUserNameTxt.getText().toString());
                            saveSharedPreferences("CI123_PASSWORD", regPasswordTxt.getText().toString());
                            if ("1".equals(goIndex)) {
                                Intent intent = new Intent(getActivity(), RootAty.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("START", "1");
                                intent.putExtras(bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().finish();
                                // Called right after startActivity and finish, so the left-push
                                // animation replaces the default transition.
                                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                            } else {
                                getActivity().finish();
                            }
                        } else {
                            ToastUtils.showShort(response.err_msg);
                        }
                    }
                }, errorListener(), RequestManager.dataMap(data));
        executeRequest(gr);
    }
}
