/*
 * Drives a login screen where the user signs in with a username and password or through QQ, WeChat
 * or Weibo. onCreateView binds the views, refills saved credentials and wires the listeners. Focus
 * changes send each field for server-side validation, and text edits keep two readiness flags
 * current. Each login request is a JSON envelope of head and data that is posted to an API. Its
 * response, like each validation result, becomes a Message for loginHandler, which updates the
 * flags, shows an error, or saves the credentials and leaves the screen. WeChat login resumes in
 * onActivityResult once an authorization code is present in a shared constant.
 */
package com.ci123.babycoming.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.data.RequestManager;
import com.ci123.babycoming.model.UniversalReturn;
import com.ci123.babycoming.model.Validate;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.login.GetBackPasswordAty;
import com.ci123.babycoming.ui.activity.login.SinaLoginAty;
import com.ci123.babycoming.util.KeyboardUtils;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.ci123.babycoming.widget.custom.FlipLayout;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment {
    /**
     * The generated injector binds these fields during onCreateView, and its reset method sets
     * them all back to null.
     */
    @InjectView(R.id.userNameTxt) EditText userNameTxt;
    @InjectView(R.id.passwordTxt) EditText passwordTxt;
    @InjectView(R.id.loginBtn) Button loginBtn;
    @InjectView(R.id.getPasswordTxt) TextView getPasswordTxt;
    @InjectView(R.id.loadingLayout) RelativeLayout loadingLayout;
    @InjectView(R.id.loadingTxt) TextView loadingTxt;
    @InjectView(R.id.loginLayout) FlipLayout loginLayout;
    @InjectView(R.id.socialLoginLayout) RelativeLayout socialLoginLayout;
    @InjectView(R.id.ci123LoginLayout) RelativeLayout ci123LoginLayout;
    @InjectView(R.id.qqLoginLayout) RelativeLayout qqLoginLayout;
    @InjectView(R.id.wechatLoginLayout) RelativeLayout wechatLoginLayout;
    @InjectView(R.id.weiboLoginLayout) RelativeLayout weiboLoginLayout;
    @InjectView(R.id.userNameIconImgVi) ImageView userNameIconImgVi;
    @InjectView(R.id.passwordIconImgVi) ImageView passwordIconImgVi;
    @InjectView(R.id.loginUserNameLayout) RelativeLayout loginUserNameLayout;
    @InjectView(R.id.loginPassWordLayout) RelativeLayout loginPassWordLayout;
    @InjectView(R.id.elseLayout) RelativeLayout elseLayout;

    float mCenterX = 0;
    float mCenterY = 0;
    float mDepthZ = 0.0f;
    /**
     * Created in onCreateView and used by doQQLogin. It must also see every onActivityResult call
     * so that the QQ login listener receives its result.
     */
    private com.tencent.tauth.Tencent mTencent;
    private String TENCENT_APP_ID = "TENCENT_APP_ID_PLACEHOLDER";
    private String TENCENT_SCOPE = "";

    /**
     * Holds the bitmap most recently decoded for an icon; every icon change overwrites it.
     */
    private Bitmap bitmap;
    /**
     * The last field that was sent for validation. The handler reads VALIDATE_TYPE (0 for
     * username, 1 for password) when a reply is delivered, not when the request was sent.
     */
    private String VALIDATE_FIELD = "";
    private int VALIDATE_TYPE = 0;
    /**
     * A value of "1", taken from the GO_INDEX argument, makes a successful login open RootAty; any
     * other value, null included, only finishes the host activity.
     */
    private String goIndex = "0";
    /**
     * Set when a WeChat authorization request is sent, so onActivityResult only exchanges a code
     * after this fragment asked for one.
     */
    private boolean goWechat = false;
    /**
     * The what codes that loginHandler switches on; they only need to differ from each other.
     */
    private final int LOGIN_ERROR = 0X0d5f;
    private final int LOGIN_SUCCESS = 0X18c7;
    private final int VALIDATE_ERROR = 0X1937;
    private final int VALIDATE_SUCCESS = 0X0932;

    /**
     * Both flags must be true before a password login is sent. They are set by restoring saved
     * credentials, by typing or focusing a field (true when it is non-empty), and by server
     * validation replies.
     */
    private boolean isUserNameRight = false;
    private boolean isPasswordRight = false;
    private boolean isCi123 = false;

    @SuppressLint("HandlerLeak")
    private Handler loginHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_SUCCESS :
                    // The entered credentials are saved before navigating, so the next
                    // onCreateView can refill both fields and mark them ready.
                    KeyboardUtils.hideKeyboard(passwordTxt, userNameTxt);
                    saveSharedPreferences("CI123_USERNAME", userNameTxt.getText().toString());
                    saveSharedPreferences("CI123_PASSWORD", passwordTxt.getText().toString());
                    if ("1".equals(goIndex)) {
                        Intent intent = new Intent(getActivity(), RootAty.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("START", "1");
                        intent.putExtras(bundle);
                        // CLEAR_TOP makes an existing RootAty in the task come to the front with
                        // the activities above it removed. START=1 goes with it in the extras.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        KeyboardUtils.hideKeyboard(userNameTxt, passwordTxt);
                        getActivity().finish();
                    }
                    break;
                case LOGIN_ERROR :
                    // Hides the loading overlay shown when a login began, so every failed attempt
                    // returns the screen to input. msg.obj must be a String here.
                    loadingLayout.setVisibility(View.GONE);
                    String loginErrorMsg = (String) msg.obj;
                    ToastUtils.showShort(loginErrorMsg);
                    break;
                case VALIDATE_SUCCESS :
                    // A passing validation only ever raises the flag of the field named by
                    // VALIDATE_TYPE; any other type value changes nothing.
                    switch (VALIDATE_TYPE) {
                        case 0 :
                            isUserNameRight = true;
                            break;

                        case 1 :
                            isPasswordRight = true;
                            break;
                    }
                    break;
                case VALIDATE_ERROR :
                    String validateErrorMsg = (String) msg.obj;
                    ToastUtils.showShort(validateErrorMsg);
                    // A failed validation shows the server's message and lowers that field's flag,
                    // which blocks the login button until the field is focused again or passes a
                    // later check.
                    switch (VALIDATE_TYPE) {
                        case 0 :
                            isUserNameRight = false;
                            break;

                        case 1 :
                            isPasswordRight = false;
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view to its
        // container.
        View v = inflater.inflate(R.layout.fragment_login, null);
        // Must run before anything below touches a view field, because the injector is what makes
        // them non-null.
        ButterKnife.inject(this, v);

        mTencent = com.tencent.tauth.Tencent.createInstance(TENCENT_APP_ID, GlobalApp.getInstance().getContext());
        Bundle b = getArguments();
        // If no arguments were set, the call throws, the exception is swallowed and goIndex stays
        // "0". If the key is absent, goIndex becomes null, which the success branch treats like
        // any value other than "1".
        try {
            goIndex = b.getString("GO_INDEX");
        } catch (Exception e) {
        }

        try {
            // Refills credentials saved by an earlier successful login. A stored username marks
            // the username ready, and the password flag is set only when the stored password is
            // non-empty. For example, a stored username with an empty password leaves login
            // blocked until a password is typed.
            String userName = readSharedPreferences("CI123_USERNAME", 1);
            String passWord = readSharedPreferences("CI123_PASSWORD", 1);
            if (userName != null && !"".equals(userName)) {
                userNameTxt.setText(userName);
                passwordTxt.setText(passWord);
                isUserNameRight = true;
                isPasswordRight = passWord != null && passWord.length() > 0;
            }
        } catch (Exception e) {
        }

        elseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping elseLayout flips loginLayout between its faces through FlipLayout's own
                // animation.
                loginLayout.doAnimation();
            }
        });

        qqLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each social login button checks connectivity first; without a connection it only
                // shows a toast.
                if (GlobalApp.getInstance().isNetOnworkConnected(GlobalApp.getInstance().getContext())) {
                    doQQLogin();
                } else {
                    ToastUtils.showShort("网络连接有误~");
                }
            }
        });

        wechatLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GlobalApp.getInstance().isNetOnworkConnected(GlobalApp.getInstance().getContext())) {
                    getWechatToken();
                } else {
                    ToastUtils.showShort("网络连接有误~");
                }
            }
        });

        weiboLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Weibo login is handed to SinaLoginAty with a login URL and a resource base URL
                // built from the app version. This activity then finishes, so no result comes back
                // to this fragment.
                Intent intent = new Intent(getActivity(), SinaLoginAty.class);
                Bundle b = new Bundle();
                b.putString("url", "http://user.babysite.example/qq/sina/result.php?channel=2&display=mobile&back_url=http%3A%2F%2Fm.babysite.example%2Fandroid%2Fv6%2Fuser%2Flogin%2Fopen");
                b.putString("resourse_url", "http://m.babysite.example/" + GlobalApp.getInstance().getVersion() + "/");
                intent.putExtras(b);
                startActivity(intent);
                getActivity().finish();
            }
        });

        getPasswordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent getPwdAty = new Intent(getActivity(), GetBackPasswordAty.class);
                startActivity(getPwdAty);
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A login is sent only with a connection and both flags true. Otherwise the error
                // goes through loginHandler's LOGIN_ERROR case, so the overlay is hidden and the
                // text is shown like a server error.
                if (GlobalApp.getInstance().isNetOnworkConnected(GlobalApp.getInstance().getContext())) {
                    if (isPasswordRight && isUserNameRight) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        doLogin();
                    } else {
                        Message msg = Message.obtain();
                        msg.what = LOGIN_ERROR;
                        msg.obj = "请确保用户名密码格式正确";
                        loginHandler.sendMessage(msg);
                    }
                } else {
                    ToastUtils.showShort("网络连接有误~");
                }
            }
        });

        // Sets the first icon states. A field filled from preferences shows the active icon, and
        // an empty one shows the plain icon. Example: after a saved login both icons start active.
        if (userNameTxt.length() > 0) {
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_username_on);
            userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        } else {
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_username);
            userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }

        if (passwordTxt.length() > 0) {
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password_on);
            passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        } else {
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password);
            passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        }

        userNameTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (userNameTxt.hasFocus()) {
                    isUserNameRight = userNameTxt.length() > 0;
                }
                if (userNameTxt.length() > 0) {
                    if (!userNameTxt.hasFocus()) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_username_on);
                        userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    } else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_delete);
                        userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                        userNameIconImgVi.setOnClickListener(userNameDeleteListener);
                    }
                } else {
                    bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_username);
                    userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }
        });

        passwordTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                if (passwordTxt.hasFocus()) {
                    isPasswordRight = passwordTxt.length() > 0;
                }
                if (passwordTxt.length() > 0) {
                    if (!passwordTxt.hasFocus()) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password_on);
                        passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    } else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_delete);
                        passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                        passwordIconImgVi.setOnClickListener(passwordDeleteListener);
                    }
                } else {
                    bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password);
                    passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                }
            }
        });

        userNameTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // On losing focus, restores the normal background and sets the icon by content. It
            // detaches the delete action so a tap no longer clears text, then records the field as
            // username (type 0) and sends it for validation; the reply reaches loginHandler. On
            // gaining focus, highlights the layout and resets the flag to non-emptiness, so an
            // earlier server rejection no longer blocks login once the user returns to the field.
            public void onFocusChange(View arg0, boolean arg1) {
                if (!userNameTxt.hasFocus()) {
                    loginUserNameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_login));
                    if (userNameTxt.length() > 0) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_username_on);
                        userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    } else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_username);
                        userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    userNameIconImgVi.setOnClickListener(null);
                    VALIDATE_FIELD = "username";
                    VALIDATE_TYPE = 0;
                    // VALIDATE_FIELD and VALIDATE_TYPE are set first, because the handler decides
                    // which flag to update from VALIDATE_TYPE when the reply arrives.
                    validateInput(VALIDATE_FIELD, userNameTxt, validateResponseListener());
                } else {
                    if (userNameTxt.length() > 0) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_delete);
                        userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                        userNameIconImgVi.setOnClickListener(userNameDeleteListener);
                    } else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_username);
                        userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    loginUserNameLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_login_on));
                    isUserNameRight = userNameTxt.length() > 0;
                }
            }
        });

        passwordTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // The same focus handling as for the username, with field "password" and type 1,
            // updating the password layout, icon and isPasswordRight.
            public void onFocusChange(View arg0, boolean arg1) {
                if (!passwordTxt.hasFocus()) {
                    loginPassWordLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_login));
                    if (passwordTxt.length() > 0) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password_on);
                        passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    } else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password);
                        passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    passwordIconImgVi.setOnClickListener(null);
                    VALIDATE_FIELD = "password";
                    VALIDATE_TYPE = 1;
                    validateInput(VALIDATE_FIELD, passwordTxt, validateResponseListener());
                } else {
                    loginPassWordLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.edt_login_on));
                    if (passwordTxt.length() > 0) {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_delete);
                        passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                        passwordIconImgVi.setOnClickListener(passwordDeleteListener);
                    } else {
                        bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password);
                        passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                    isPasswordRight = passwordTxt.length() > 0;
                }
            }
        });

        passwordTxt.setOnKeyListener(new View.OnKeyListener() {
            // Acts only on an ENTER key-down. It hides the keyboard and applies the same
            // connection and flag checks as the login button. Returning true consumes that event;
            // every other event, ENTER key-up included, returns false so normal typing is not
            // affected.
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                boolean result = true;
                if (KeyEvent.KEYCODE_ENTER == arg1
                        && arg2.getAction() == KeyEvent.ACTION_DOWN) {
                    KeyboardUtils.hideKeyboard(userNameTxt, passwordTxt);
                    if (GlobalApp.getInstance().isNetOnworkConnected(GlobalApp.getInstance().getContext())) {
                        if (isPasswordRight && isUserNameRight) {
                            loadingLayout.setVisibility(View.VISIBLE);
                            doLogin();
                        } else {
                            Message msg = Message.obtain();
                            msg.what = LOGIN_ERROR;
                            msg.obj = "请确保用户名密码格式正确";
                            loginHandler.sendMessage(msg);
                        }
                    } else {
                        ToastUtils.showShort("网络连接有误~");
                    }
                } else {
                    result = false;
                }

                return result;
            }
        });
        return v;
    }

    private void getWechatToken() {
        // goWechat is set before the request goes out, so onActivityResult knows to look for a
        // code in MConstant.mWechatCode. The state value is returned by WeChat's OAuth flow along
        // with the code.
        goWechat = true;
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "babysite";
        MConstant.mWeChat.sendReq(req);
    }

    /**
     * Clears the username, restores the plain icon and detaches itself. Clearing fires
     * afterTextChanged, which lowers isUserNameRight if the field has focus.
     */
    private View.OnClickListener userNameDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            userNameTxt.setText("");
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_username);
            userNameIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            userNameIconImgVi.setOnClickListener(null);
        }
    };

    /**
     * The password counterpart of the username delete listener: it clears the field, resets the
     * icon and unhooks itself.
     */
    private View.OnClickListener passwordDeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            passwordTxt.setText("");
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_login_password);
            passwordIconImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
            passwordIconImgVi.setOnClickListener(null);
        }
    };

    /**
     * Listens for the password-login reply. doInBackground does nothing, so the decision runs in
     * onPostExecute. A ret of "1" posts LOGIN_SUCCESS; any other value posts LOGIN_ERROR with
     * err_msg as the toast text.
     */
    private Response.Listener<UniversalReturn> normalLoginResponseListener() {
        return (new Response.Listener<UniversalReturn>() {
            @Override
            public void onResponse(final UniversalReturn response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        if ("1".equals(response.ret)) {
                            Message msg = Message.obtain();
                            msg.what = LOGIN_SUCCESS;
                            loginHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = LOGIN_ERROR;
                            msg.obj = response.err_msg;
                            loginHandler.sendMessage(msg);
                        }
                        super.onPostExecute(result);
                    }
                });
            }
        });
    }

    /**
     * Applies the same ret check as normalLoginResponseListener for QQ and WeChat logins. Here the
     * Messages are sent from doInBackground on a worker thread, and loginHandler carries them back
     * to its own looper.
     */
    private Response.Listener<UniversalReturn> openLoginResponseListener() {
        return (new Response.Listener<UniversalReturn>() {
            @Override
            public void onResponse(final UniversalReturn response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + response.ret);
                        if ("1".equals(response.ret)) {
                            Message msg = Message.obtain();
                            msg.what = LOGIN_SUCCESS;
                            loginHandler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = LOGIN_ERROR;
                            msg.obj = response.err_msg;
                            loginHandler.sendMessage(msg);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                    }
                });
            }
        });
    }

    /**
     * Listens for field validation replies. A null response posts nothing, so the flags keep their
     * values. An is_valid of "1" posts VALIDATE_SUCCESS; any other value posts VALIDATE_ERROR,
     * with msg_valid as the toast text.
     */
    private Response.Listener<Validate.ValidateData> validateResponseListener() {
        return (new Response.Listener<Validate.ValidateData>() {
            @Override
            public void onResponse(final Validate.ValidateData response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        System.out.println("ret:" + (response != null ? response.ret : null));
                        if (response != null) {
                            if ("1".equals(response.data.is_valid)) {
                                Message msg = Message.obtain();
                                msg.what = VALIDATE_SUCCESS;
                                loginHandler.sendMessage(msg);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = VALIDATE_ERROR;
                                msg.obj = response.data.msg_valid;
                                loginHandler.sendMessage(msg);
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Tencent client gets the result first so a pending QQ login listener fires.
        mTencent.onActivityResult(requestCode, resultCode, data);
        // For WeChat, the exchange runs only after this fragment sent a request and a code is
        // present. doGetOpenId builds its URL from mWechatCode right away, so it must run before
        // the code is cleared. Clearing the code and the flag afterwards stops a later result from
        // reusing the same code.
        if (goWechat && !"".equals(MConstant.mWechatCode)) {
            doGetOpenId();
            goWechat = false;
            MConstant.mWechatCode = "";
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doGetOpenId() {
        // Exchanges the authorization code at WeChat's OAuth access_token endpoint with a GET. The
        // raw JSON body is passed to doWechatLogin, and network failures go to errorListener.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + MConstant.WX_APP_ID + "&secret=" + MConstant.WX_APP_SECRET + "&code=" + MConstant.mWechatCode + "&grant_type=authorization_code";
        StringRequest req = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                doWechatLogin(response);
            }
        }, errorListener());
        RequestManager.addRequest(req, "");
    }

    private void doWechatLogin(String json) {
        // A body that fails to parse leaves response null. The getString below then throws, so an
        // unparsable body and a body without openid both end in sendLoginError.
        JSONObject response = null;
        try {
            response = new JSONObject(json);
        } catch (Exception e) {
        }

        String openID = "";
        try {
            openID = response.getString("openid");
        } catch (Exception e) {
            sendLoginError();
            return;
        }
        System.out.println("openID:" + openID);
        JSONObject jo = new JSONObject();
        JSONObject head = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            head.put("token", MConstant.DEFAULT_TOKEN);
            head.put("debug", MConstant.M_DEBUG);
        } catch (Exception e) {
        }

        try {
            // types differs by provider: "9" here and "1" in doQQLogin, each sent with the open
            // id.
            data.put("types", "9");
            data.put("open_id", openID);
        } catch (Exception e) {
        }

        try {
            jo.put("head", head);
            jo.put("data", data);
        } catch (Exception e) {
        }
        // Example payload: {"head":{"token":…,"debug":…},"data":{"types":"9","open_id":…}}, sent
        // as a single form parameter named data to the OPENLOGIN API.
        String dataStr = jo.toString();
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("data", dataStr);
        GsonRequest<UniversalReturn> gr = new GsonRequest<UniversalReturn>(Request.Method.POST,
                MAPI.APIS.get("OPENLOGIN"), UniversalReturn.class, GlobalApp
                .getInstance().getHeader(GlobalApp.getInstance().getContext()),
                openLoginResponseListener(),
                errorListener(), mParams);
        this.executeRequest(gr);
    }

    /**
     * Shared fallback for open logins that yield no openid. It goes through loginHandler so the
     * overlay is hidden and a retry message is shown.
     */
    private void sendLoginError() {
        Message msg = Message.obtain();
        msg.what = LOGIN_ERROR;
        msg.obj = "登录失败，请重试";
        loginHandler.sendMessage(msg);
    }

    /**
     * Posts the typed username and password to the NORMALLOGIN API in the same head/data envelope,
     * for example data {"username":…,"password":…}. Callers show the loading overlay before
     * calling this, and the LOGIN_ERROR path hides it again.
     */
    private void doLogin() {
        JSONObject jo = new JSONObject();
        JSONObject head = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            head.put("token", MConstant.DEFAULT_TOKEN);
            head.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            data.put("username", userNameTxt.getText().toString());
            data.put("password", passwordTxt.getText().toString());
        } catch (Exception e) {
        }

        try {
            jo.put("head", head);
            jo.put("data", data);
        } catch (Exception e) {
        }
        String dataStr = jo.toString();
        HashMap<String, String> mParams = new HashMap<String, String>();
        mParams.put("data", dataStr);
        GsonRequest<UniversalReturn> gr = new GsonRequest<UniversalReturn>(Request.Method.POST,
                MAPI.APIS.get("NORMALLOGIN"), UniversalReturn.class, GlobalApp
                .getInstance().getHeader(GlobalApp.getInstance().getContext()),
                normalLoginResponseListener(),
                errorListener(), mParams);
        this.executeRequest(gr);
    }

    private void doQQLogin() {
        // Error and cancel leave the screen unchanged. The loading overlay appears only when a
        // non-null result arrives in onComplete.
        IUiListener listener = new IUiListener() {

            @Override
            public void onError(UiError arg0) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(Object response) {
                JSONObject json = null;
                if (response != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    try {
                        // A parse failure leaves json null, so the getString below throws and
                        // every failure to read openid ends in sendLoginError.
                        json = new JSONObject(response.toString());
                    } catch (Exception e) {
                    }

                    String openID = "";
                    try {
                        openID = json.getString("openid");
                    } catch (Exception e) {
                        sendLoginError();
                        return;
                    }
                    System.out.println("openID:" + openID);
                    JSONObject jo = new JSONObject();
                    JSONObject head = new JSONObject();
                    JSONObject data = new JSONObject();

                    try {
                        head.put("token", MConstant.DEFAULT_TOKEN);
                        head.put("debug", MConstant.M_DEBUG);
                    } catch (Exception e) {
                    }

                    try {
                        data.put("types", "1");
                        data.put("open_id", openID);
                    } catch (Exception e) {
                    }

                    try {
                        jo.put("head", head);
                        jo.put("data", data);
                    } catch (Exception e) {
                    }
                    String dataStr = jo.toString();
                    HashMap<String, String> mParams = new HashMap<String, String>();
                    mParams.put("data", dataStr);
                    GsonRequest<UniversalReturn> gr = new GsonRequest<UniversalReturn>(Request.Method.POST,
                            MAPI.APIS.get("OPENLOGIN"), UniversalReturn.class, GlobalApp
                            .getInstance().getHeader(GlobalApp.getInstance().getContext()),
                            openLoginResponseListener(),
                            errorListener(), mParams);
                    executeRequest(gr);
                }
            }
        };
        // Login is started with this fragment, so the QQ result comes back through
        // onActivityResult, which forwards it to mTencent.
        mTencent.login(this, TENCENT_SCOPE, listener);
    }

}
