/*
 * Shows a bottom share sheet whose buttons either send the given text by SMS or hand a share to
 * the social service for one of five SHARE_MEDIA platforms. Only the Activity constructor builds
 * the sheet. It inflates the layout, hides tiles by tabId, wires the buttons through setShareParam
 * and sets the popup behavior; the other constructors just pass through to PopupWindow. Every
 * button dismisses the sheet right after starting its action. The platform callbacks call
 * shareSuccess, which posts the platform code and the extend value to callBackApi through the
 * app's shared request queue.
 */
package com.ci123.babycoming.widget.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectPostRequest;
import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePopupWindow extends PopupWindow {
    private Activity activity;
    public  View shareView;
    private Button smsBtn;
    private Button wxcircleBtn;
    private Button wechatBtn;
    private Button qzoneBtn;
    private Button sinaBtn;
    private Button qqBtn;
    private RelativeLayout smsLayout;
    private RelativeLayout sinaLayout;
    private RelativeLayout qzoneLayout;
    private RelativeLayout qqLayout;
    private Button cancelBtn;
    /**
     * Holds the extend argument of the Activity constructor; every report sends it under the
     * "extend" key.
     */
    private String mshare_id;
    /**
     * Endpoint that shareSuccess posts each report to.
     */
    private String callBackApi = "http://m.share-api.example/app/api/aos/share_return.php";
    /**
     * Set from smsContent in the Activity constructor, but the SMS handler reads the captured
     * smsContent argument, so changing this field later does not change the SMS body.
     */
    public String shareContent = "";
    /**
     * onDismiss cancels whichever requests carrying this tag are still queued. Share reports use
     * REPORT_TAG, so the dismiss that follows each tap does not cancel them.
     */
    private final String REQUEST_TAG = "SHARE_WINDOW";
    private final String REPORT_TAG = "SHARE_WINDOW_REPORT";
    /**
     * This and the other pass-through constructors leave every button null and attach no
     * listeners, so only the Activity constructor gives a working share sheet.
     */
    public SharePopupWindow(){
        super();
    }
    public SharePopupWindow(int width, int height) {
        super(width, height);
    }

    /**
     * Deprecation is suppressed for the no-argument BitmapDrawable used as the background. The
     * buttons are looked up before setShareParam runs because it attaches listeners to those
     * fields.
     */
    @SuppressWarnings("deprecation")
    public SharePopupWindow(final Activity aty, final UMSocialService service, String smsContent, final String extend, int tabId) {
        super(aty);
        this.activity = aty;
        this.mshare_id = extend;
        this.shareContent = smsContent;
        shareView = ((LayoutInflater)aty.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_custom_share_popupwindow, null);
        smsBtn = (Button)shareView.findViewById(R.id.smsBtn);
        wxcircleBtn = (Button)shareView.findViewById(R.id.wxcircleBtn);
        wechatBtn = (Button)shareView.findViewById(R.id.wechatBtn);
        qzoneBtn = (Button)shareView.findViewById(R.id.qzoneBtn);
        sinaBtn = (Button)shareView.findViewById(R.id.sinaBtn);
        qqBtn = (Button)shareView.findViewById(R.id.qqBtn);

        smsLayout = (RelativeLayout)shareView.findViewById(R.id.smsLayout);
        sinaLayout = (RelativeLayout)shareView.findViewById(R.id.sinaLayout);
        qzoneLayout = (RelativeLayout)shareView.findViewById(R.id.qzoneLayout);
        qqLayout = (RelativeLayout)shareView.findViewById(R.id.qqLayout);

        // tabId 11 hides SMS, Sina and QZone, leaving the two WEIXIN tiles and QQ. tabId 12 also
        // hides QQ, leaving only the two WEIXIN tiles. Any other value shows all six. INVISIBLE
        // keeps each tile's space, so the remaining tiles stay where they are.
        if(tabId == 11){
            smsLayout.setVisibility(View.INVISIBLE);
            sinaLayout.setVisibility(View.INVISIBLE);
            qzoneLayout.setVisibility(View.INVISIBLE);
        }
        else if(tabId == 12){
            smsLayout.setVisibility(View.INVISIBLE);
            sinaLayout.setVisibility(View.INVISIBLE);
            qzoneLayout.setVisibility(View.INVISIBLE);
            qqLayout.setVisibility(View.INVISIBLE);
        }
        cancelBtn = (Button)shareView.findViewById(R.id.cancelBtn);
        // Swaps the cancel background between its pressed and released colors. Returning false
        // lets the event continue, so the click listener below still fires.
        cancelBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == event.ACTION_DOWN){
                    cancelBtn.setBackgroundResource(R.color.cancel_on);
                }
                else if(event.getAction() == event.ACTION_UP){
                    cancelBtn.setBackgroundResource(R.color.cancel_off);
                }
                return false;
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Must run after the buttons are found above, or it would dereference null fields.
        setShareParam(aty, service, smsContent);

        this.setContentView(shareView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.upanddownActivity);
        // A non-null background together with outside-touchable and focusable lets a tap outside
        // the sheet or the back key dismiss it, which also runs the dismiss listener.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        // Sets the activity window alpha back to 1 to undo any dimming applied while the sheet was
        // shown. It then cancels queued requests with REQUEST_TAG.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
                wl.alpha = 1.0f;
                activity.getWindow().setAttributes(wl);
                GlobalApp.getInstance().cancelPendingRequests(REQUEST_TAG);
            }
        });
    }

    public SharePopupWindow(Context context) {
        super(context);
    }

    public SharePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SharePopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public SharePopupWindow(Context context, AttributeSet attrs,
                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);  
    }

    public SharePopupWindow(View contentView) {
        super(contentView);
    }

    public SharePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public SharePopupWindow(View contentView, int width, int height,
                            boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * Attaches one click handler to each share button. The five platform handlers call postShare
     * with their SHARE_MEDIA value and a listener, then dismiss at once without waiting for the
     * result. The report codes are 2 WEIXIN_CIRCLE, 3 WEIXIN, 4 QZONE, 5 SINA and 6 QQ. The SMS
     * button sends no report.
     */
    private void setShareParam(final Activity aty, final UMSocialService service, final String smsContent){
        smsBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                String smsBody = "";
                // An empty smsContent gives an empty body. A null one fails the equals test and
                // goes in as a null extra.
                if(!"".equals(smsContent)){
                    smsBody = smsContent;
                }
                // smsto: with no number opens a compose screen with no recipient filled in.
                Uri smsToUri = Uri.parse( "smsto:" );
                Intent sendIntent = new Intent( Intent.ACTION_SENDTO, smsToUri );
                sendIntent.putExtra("sms_body", smsBody);
                aty.startActivity( sendIntent );
                SharePopupWindow.this.dismiss();
            }
        });

        wxcircleBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Reports sns 2 from onStart, when the share begins, so the report goes out
                // whatever the outcome; onComplete does nothing.
                service.postShare(aty, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                        shareSuccess(2, mshare_id);
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

                    }
                } );
                SharePopupWindow.this.dismiss();
            }
        });

        wechatBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Same as the circle button, but it reports sns 3.
                service.postShare(aty, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {
                        shareSuccess(3, mshare_id);
                    }
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

                    }
                });
                SharePopupWindow.this.dismiss();
            }
        });

        qzoneBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // QZone, Sina and QQ (sns 4, 5, 6) report from onComplete, only when eCode marks a
                // share that went out.
                service.postShare(aty, SHARE_MEDIA.QZONE, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {

                    }
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        if (eCode == StatusCode.ST_CODE_SUCCESSED) {
                            shareSuccess(4, mshare_id);
                        }
                    }
                });
                SharePopupWindow.this.dismiss();
            }
        });

        sinaBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                service.postShare(aty, SHARE_MEDIA.SINA, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {

                    }
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        if (eCode == StatusCode.ST_CODE_SUCCESSED) {
                            shareSuccess(5, mshare_id);
                        }
                    }
                });
                SharePopupWindow.this.dismiss();
            }
        });

        qqBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                service.postShare(aty, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {

                    @Override
                    public void onStart() {

                    }
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        if (eCode == StatusCode.ST_CODE_SUCCESSED) {
                            shareSuccess(6, mshare_id);
                        }
                    }
                });
                SharePopupWindow.this.dismiss();
            }
        });
    }

    /**
     * Builds {"sns": n, "extend": id} and sends it as the string value of a single form field
     * named data. The request is queued as a POST with the app's headers. For example,
     * shareSuccess(4, "ab") posts data={"sns":4,"extend":"ab"}. A null extend is dropped by
     * JSONObject.put, so that key is left out.
     */
    private void shareSuccess(int sns, String extend){
        JSONObject param = new JSONObject();
        try{
            param.put("sns", sns);
            param.put("extend", extend);
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        System.out.println("share success");
        String dataStr = param.toString();

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("data", dataStr);

        JsonObjectPostRequest callBackRequest = new JsonObjectPostRequest(callBackApi,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The reply is only logged, and the error listener ignores failures, so a
                        // lost report is not retried here.
                        System.out.println("share response:" + response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, dataMap){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from GlobalApp for this activity each time Volley asks for them,
                // not once when the request is built.
                return GlobalApp.getInstance().getHeader(activity);
            }
        };
        // A separate tag keeps this request out of the cancel in onDismiss.
        GlobalApp.getInstance().addToRequestQueue(callBackRequest, REPORT_TAG);
    }
}
