/*
 * Shows the invitation code for a relative and lets the user pass it on by SMS, WeChat or QQ. On
 * creation it reads the relative id and avatar from the extras, sizes the views, registers the QQ
 * and WeChat handlers and posts a request for the invitation. The reply is unpacked in a
 * background task and reported to sendHandler, which on success shows the code and only then wires
 * the three share buttons to onClick. The code, title, content and URL fields filled from that
 * reply are shared state that the share paths read later.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.model.SendInviteRet;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.util.DensityUtils;
import com.ci123.babycoming.util.TaskUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Fuction Active of the Invitation to send
 */
public class SendInvitationAty extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are bound by ButterKnife.inject in onCreate and are null before that call.
     */
    @InjectView(R.id.backBtn)
    Button backBtn;

    @InjectView(R.id.bodyLayout)
    RelativeLayout bodyLayout;

    @InjectView(R.id.inviteImgVi)
    ImageView inviteImgVi;
    @InjectView(R.id.inviteTxt)
    TextView inviteTxt;
    @InjectView(R.id.invitePBar)
    ProgressBar invitePBar;

    @InjectView(R.id.smsBtn)
    Button  smsBtn;
    @InjectView(R.id.wechatBtn)
    Button wechatBtn;
    @InjectView(R.id.qqBtn)
    Button qqBtn;

    /**
     * Both stay empty when the extras bundle is missing. Either one becomes null when the bundle
     * exists without its key, since getString then returns null.
     */
    private String  relId          = "";        //亲友的Id
    private String  avatar         = "";        //头像地址

    /**
     * Filled from the server reply in the background task and read by the share paths; they stay
     * empty strings until a reply arrives.
     */
    private String   invitationCode    = "";
    private String   invitationTitle   = "";
    private String   invitationContent = "";
    private String   invitationUrl     = "";


    /**
     * Message codes for sendHandler: 101 shows the fetched code, 100 toasts the server's error
     * text, and 102 sends the WeChat message once the avatar download has finished.
     */
    private final int GET_SUCCESS = 101;
    private final int ERROR       = 100;
    private final int GO_WECHAT   = 102;

    /**
     * Avatar downloaded on the WeChat thread and used as the thumbnail in GO_WECHAT; it is null
     * when the download fails.
     */
    private Bitmap   bitmap;

    /**
     * Share controller used only by the QQ share in onClick.
     */
    private UMSocialService inviteService = UMServiceFactory.getUMSocialService("com.umeng.share");

    /**
     * Order matters here: inject must bind the views before initView sizes them, and initVariables
     * must set relId before getInvitationInfo puts it into the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_send_invitation);
        ButterKnife.inject(this);
        initVariables();
        initView();
        getInvitationInfo();

    }

    /**
     * Paired with the call in onResume so the analytics agent can pause and resume its session for
     * this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /*
     * @initVariables reads the extras passed to the activity
     */
    private void initVariables() {

        // A missing extras bundle throws inside the try and is ignored, so both fields keep their
        // empty defaults.
        try{
            relId = getIntent().getExtras().getString("RELID");
            avatar = getIntent().getExtras().getString("Avatar");
        }catch (Exception e){

        }

    }

    /*
     * @initView the views of the activity
     */
    private void initView() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The invitation picture is the screen width minus 132dp wide and 1.2255 times as tall. If
        // 132dp comes to 396px on a 1080px screen, the picture is 684px wide and 838px tall after
        // truncation.
        double width = GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 132);
        double height = width * 1.2255;

        // The cast assumes the picture's parent is a FrameLayout; any other parent type throws
        // ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)inviteImgVi.getLayoutParams();
        params.height = (int)height;
        params.width = (int)width;
        inviteImgVi.setLayoutParams(params);

        //三个分享按钮等宽等高
        width = (double) (GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 86)) / 3;
        // Each share button is a square whose side is (screen width minus 86dp) / 3. With 86dp as
        // 258px on a 1080px screen, that is 822 / 3 = 274px. These casts assume LinearLayout
        // parents.
        LinearLayout.LayoutParams wechatParams = (LinearLayout.LayoutParams) wechatBtn.getLayoutParams();
        wechatParams.height = (int) width;
        wechatParams.width = (int) width;
        wechatBtn.setLayoutParams(wechatParams);

        LinearLayout.LayoutParams qqParams = (LinearLayout.LayoutParams) qqBtn.getLayoutParams();
        qqParams.height = (int) width;
        qqParams.width = (int) width;
        qqBtn.setLayoutParams(qqParams);

        LinearLayout.LayoutParams smsParams = (LinearLayout.LayoutParams) smsBtn.getLayoutParams();
        smsParams.height = (int) width;
        smsParams.width = (int) width;
        smsBtn.setLayoutParams(smsParams);

        //设置默认底图
        Bitmap bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.default_invite_send_head);
        // The local bitmap shadows the field of the same name, so setting this default background
        // leaves the WeChat thumbnail field untouched.
        inviteImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));

        //将分享类在此处添加进sdk
        //add QQ support
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(SendInvitationAty.this, MConstant.QQ_APP_ID, MConstant.QQ_APP_KEY);
        // Both platform handlers are added to the social SDK here, before any share button can be
        // clicked.
        qqSsoHandler.addToSocialSDK();

        //add Wechat support
        UMWXHandler wxHandler = new UMWXHandler(SendInvitationAty.this, MConstant.WX_APP_ID);
        wxHandler.addToSocialSDK();

    }

    /**
     * @Fuction To Get the Invitation Info
     * sendHandler 传递 数据
     */
    private void getInvitationInfo()
    {

        // The request body is a single form field, data, holding JSON of the shape
        // {"head":{token,debug},"data":{baby_id,rel_id}}.
        JSONObject param = new JSONObject();
        JSONObject headParam = new JSONObject();
        JSONObject dataParam = new JSONObject();

        try {
            headParam.put("token", MConstant.DEFAULT_TOKEN);
            headParam.put("debug", MConstant.M_DEBUG);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // baby_id is read from a static field of BabyCoolFragment at the moment of the
            // request. A null relId leaves the rel_id key out, because JSONObject.put removes a
            // key when given null.
            dataParam.put("baby_id", BabyCoolFragment.babyId);
            dataParam.put("rel_id",relId);

        }catch (Exception e){

        }

        try {
            param.put("head", headParam);
            param.put("data", dataParam);
        }catch(Exception es){}

        String dataStr = param.toString();
        final HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("data", dataStr);

        System.out.println("Post Data:"+dataStr);

        // POSTs to the BABY_INVITATION endpoint with the app's headers. Replies are parsed into
        // SendInviteRet and passed to getCodeResponseListener; failures go to errorListener.
        GsonRequest<SendInviteRet> mGsonRequest = new GsonRequest<SendInviteRet>(
                Request.Method.POST,
                MAPI.APIS.get("BABY_INVITATION"),
                SendInviteRet.class,
                GlobalApp.getInstance().getHeader(SendInvitationAty.this),
                getCodeResponseListener(),
                errorListener(),
                dataMap
        );

        executeRequest(mGsonRequest);
    }


    /**
     * @return Response.Listener<SendInviteRet>
     */
    private Response.Listener<SendInviteRet> getCodeResponseListener()
    {

        // Volley delivers the parsed reply here. The fields are copied in doInBackground, and
        // onPostExecute runs on the UI thread only after that copy ends, so the fields are set
        // before sendHandler reads them.
        return new Response.Listener<SendInviteRet>() {
            @Override
            public void onResponse(final SendInviteRet response) {

                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                    @Override
                    protected Object doInBackground(Object... params)
                    {

                        // A null response skips the copy. A failure partway through, such as null
                        // data, is swallowed and keeps whichever fields were already copied.
                        if (response != null) {

                            try {

                                invitationCode      = response.data.code;
                                invitationContent   = response.data.content;
                                invitationTitle     = response.data.title;
                                invitationUrl       = response.data.url;

                            } catch (Exception ex) {

                            }

                        }
                        return null;
                    }

                    protected void onPostExecute(Object result) {

                        if (response != null) {

                            try {

                                // Only a ret of exactly "1" counts as success. Any other value,
                                // including null, sends ERROR with err_msg as the toast text.
                                if ("1".equals(response.ret)) {

                                    Message msg = Message.obtain();
                                    msg.what = GET_SUCCESS;
                                    sendHandler.sendMessage(msg);
                                } else {

                                    Message msg = Message.obtain();
                                    msg.what = ERROR;
                                    msg.obj = response.err_msg;
                                    sendHandler.sendMessage(msg);
                                }
                            } catch (Exception e) {

                            }
                            super.onPostExecute(result);

                        }

                    }

                });

            }

        };
    }


    /**
     *  SendInviteRet 数据 handler
     */
    private Handler sendHandler = new Handler(){

        // The handler is built with the no-argument constructor while the activity is being
        // created, so it binds to the main looper and every case runs on the UI thread. The
        // download thread hands its result back to the UI thread by posting GO_WECHAT here.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case ERROR:
                    ToastUtils.showShort((String)msg.obj, SendInvitationAty.this, bodyLayout);
                    break;
                case GET_SUCCESS:
                    // The share buttons get their click listener only here, so before a successful
                    // reply, or after an error, clicking them does nothing.
                    inviteTxt.setText(invitationCode);

                    smsBtn.setOnClickListener(SendInvitationAty.this);
                    wechatBtn.setOnClickListener(SendInvitationAty.this);
                    qqBtn.setOnClickListener(SendInvitationAty.this);


                    invitePBar.setVisibility(View.GONE);
                    inviteTxt.setVisibility(View.VISIBLE);
                    break;
                case GO_WECHAT:

                    // The invitation code travels as the app-extension payload, with the
                    // downloaded avatar as the thumbnail; that bitmap may be null.
                    WXAppExtendObject appdata = new WXAppExtendObject();
                    appdata.extInfo = invitationCode;

                    WXMediaMessage message = new WXMediaMessage();
                    message.setThumbImage(bitmap);
                    message.title = invitationTitle;
                    message.description = invitationContent;
                    message.mediaObject = appdata;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the transaction id for this
                    // request, and WXSceneSession sends the message to a single chat.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = message;
                    req.scene = SendMessageToWX.Req.WXSceneSession;


                    // The WeChat API object is shared through MConstant and is created and
                    // registered with the app id only on first use.
                    if (MConstant.mWeChat == null)  {
                        MConstant.mWeChat = WXAPIFactory.createWXAPI(SendInvitationAty.this, MConstant.WX_APP_ID, true);
                        MConstant.mWeChat.registerApp(MConstant.WX_APP_ID);
                    }

                    MConstant.mWeChat.sendReq(req);
                    break;

            }

            super.handleMessage(msg);

        }

    };



    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.wechatBtn:
                //邀请微信好友
                System.out.println("Wechat Btn");

                // The avatar download is blocking network I/O, so it runs on a new thread. The
                // message it posts brings the result back to the UI thread for sending.
                new Thread(){
                    public void run(){

                        bitmap = getHttpBitmap(avatar);
                        sendHandler.sendEmptyMessage(GO_WECHAT);
                    }
                }.start();
                break;
            case R.id.qqBtn:
                //邀请QQ好友
                QQShareContent qq = new QQShareContent();
                qq.setTitle(invitationTitle);
                qq.setShareContent(invitationContent);
                qq.setTargetUrl(invitationUrl);

                try
                {
                    // Only a non-empty avatar becomes the share image. A failure while building it
                    // is ignored, and the share goes ahead without a picture.
                    if(avatar!=null && !"".equals(avatar))
                    {
                        qq.setShareImage(new UMImage(SendInvitationAty.this, avatar ));
                    }
                }catch (Exception e)
                {}

                inviteService.setShareMedia(qq);
                // Both callbacks are empty, so nothing is done with the outcome of the QQ share.
                inviteService.postShare(SendInvitationAty.this, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                        //分享开始的回调
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        //分享完成的回调
                    }
                });
                break;
            case R.id.smsBtn:
                //发送短信
                String content = "";
                // With no content the body stays empty. Otherwise it is the title, four dashes,
                // the content and the URL, with no space between content and URL: title A, content
                // B and URL C give "A----BC".
                if(!"".equals(invitationContent))
                {
                    content = invitationTitle+"----"+invitationContent+invitationUrl;
                }
                // An smsto: URI with no number lets the user choose the recipient, and the
                // sms_body extra supplies the prefilled text.
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", content);
                startActivity(intent);

                break;

        }


    }

    /**
     * Fetches a URL into a Bitmap with a 6-second connect timeout and caching turned off. Any
     * failure, including a null, empty or malformed URL, is printed and yields null, and
     * undecodable data also yields null. The call blocks, so it must run off the UI thread.
     */
    static public Bitmap getHttpBitmap(String url) {
        URL myFileURL;
        Bitmap bitmap = null;
        try {
            myFileURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
