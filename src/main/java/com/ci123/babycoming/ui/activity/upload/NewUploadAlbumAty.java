/*
 * Shows the progress of a batch upload held in the shared MConstant.M_UPLOAD_ADAPTER and reacts to
 * network changes reported by ReceiveMsgService. After the service is bound, each change in the
 * reported state (0, 1 or 2) is posted to handler. handler shows a toast, forwards the same code
 * to the adapter's handler, then resumes uploading on wifi or asks the user first on mobile data.
 * The adapter reports back through handler2, which is registered in initView and unregistered in
 * onDestroy, to refresh the uploaded count or close the screen.
 */
package com.ci123.babycoming.ui.activity.upload;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.ui.service.ReceiveMsgService;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.widget.view.ConciseAlertDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 新的批量上传
 */
public class NewUploadAlbumAty extends BaseActivity {
    @InjectView(R.id.backBtn)
    Button backBtn;
    @InjectView(R.id.deleteBtn)
    Button deleteBtn;
    @InjectView(R.id.uploadGriVi)
    GridView uploadGriVi;
    private Bitmap bitmap;
    @InjectView(R.id.uploadedCountTxt)
    TextView uploadedCountTxt;
    private ReceiveMsgService receiveMsgService;
    /**
     * 常量
     */
    private int conncetState = 0;// 网络状态0断开 1gprs 2 wifi
    /**
     * Codes 311 to 313 are posted to this class's own handler and then forwarded unchanged to the
     * adapter's handler, so both sides must agree on these values; RESUME_TASK is sent only to the
     * adapter.
     */
    private final int PAUSE_TASK = 309;
    private final int RESUME_TASK = 310;
    private final int DISCONNECT = 311;
    private final int CONNECTED_FORM_WIFI_TO_GPRS = 312;
    private final int CONNECTED_WIFI = 313;
    private final int DEAL = 501;
    private final int FINISH = 502;
    private final int UPLOAD = 503;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DISCONNECT:
                    ToastUtils.showShort("DisConnect");
                    MConstant.M_UPLOAD_ADAPTER.handler.sendEmptyMessage(DISCONNECT);
                    disconnect();
                    break;
                case CONNECTED_FORM_WIFI_TO_GPRS:
                    ToastUtils.showShort("GPRS");
                    MConstant.M_UPLOAD_ADAPTER.handler.sendEmptyMessage(CONNECTED_FORM_WIFI_TO_GPRS);
                    connect(false);
                    break;
                case CONNECTED_WIFI:
                    ToastUtils.showShort("WIFI");
                    MConstant.M_UPLOAD_ADAPTER.handler.sendEmptyMessage(CONNECTED_WIFI);
                    connect(true);
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };
    @SuppressLint("HandlerLeak")
    private Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH://全部完成
                    finish();
                    break;
                case UPLOAD:
                    uploadedCountTxt.setText("已上传" + MConstant.M_UPLOAD_COUNT + " / " + MConstant.M_UPLOAD_ADAPTER.getCount());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_album_new);
        ButterKnife.inject(this);
        // initView runs before binding, so the adapter, handler2 and the starting conncetState are
        // in place before any state callback. bindService connects asynchronously, and the service
        // arrives later in onServiceConnected.
        initView();
        Intent intent = new Intent(this, ReceiveMsgService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            System.out.println("Service Connected");
            // Gets the service instance through its binder and registers a listener that receives
            // each connection state.
            receiveMsgService = ((ReceiveMsgService.MyBinder) service).getService();
            receiveMsgService.setOnGetConnectState(new ReceiveMsgService.GetConnectState() {
                @Override
                public void GetState(int isConnected) {
                    System.out.println("Connect State:" + isConnected);
                    // Only a change of state is acted on. Starting on wifi (2) and getting 2 again
                    // sends nothing, while 2 followed by 1 sends CONNECTED_FORM_WIFI_TO_GPRS. A
                    // value other than 0, 1 or 2 is stored but sends nothing.
                    if (conncetState != isConnected) {
                        conncetState = isConnected;
                        switch (conncetState) {
                            case 0:
                                handler.sendEmptyMessage(DISCONNECT);
                                break;
                            case 1:
                                //切到数据网络
                                handler.sendEmptyMessage(CONNECTED_FORM_WIFI_TO_GPRS);
                                break;
                            case 2:
                                //wifi
                                handler.sendEmptyMessage(CONNECTED_WIFI);
                                break;
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        // handler2 is cleared from the shared adapter only if it still points at this instance, so
        // a newer screen that registered its own handler keeps it. Pending messages are dropped so
        // that neither finish nor a label update runs after destroy.
        unbindService(serviceConnection);
        if (MConstant.M_UPLOAD_ADAPTER.handler2 == handler2) {
            MConstant.M_UPLOAD_ADAPTER.handler2 = null;
        }
        handler2.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Umeng analytics session calls are paired: onPause here and onResume below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 网络断开
     */
    private void disconnect() {
    }

    /**
     * Shows a toast only when GlobalApp reports no network; otherwise the click has no effect.
     */
    private View.OnClickListener disconnectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!GlobalApp.getInstance().isNetOnworkConnected(GlobalApp.getInstance().getContext())) {
                ToastUtils.showShort("网络已断开，请检查网络");
            }
        }
    };

    /**
     * On wifi the upload resumes straight away. On mobile data it resumes only if the user picks
     * 继续上传 in a dialog; 暂不上传 just dismisses the dialog and leaves the adapter as
     * CONNECTED_FORM_WIFI_TO_GPRS left it.
     */
    private void connect(boolean isWIFI) {
        if (isWIFI) {
            //wifi回复上传
            Message msg = Message.obtain();
            msg.what = RESUME_TASK;
            MConstant.M_UPLOAD_ADAPTER.handler.sendMessage(msg);
        } else {
            //数据网络提示
            try {
                Dialog dialog = new ConciseAlertDialog.Builder(this).setTitle("检测到是移动数据状态").
                        setNeutralButton("暂不上传", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("继续上传", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Message msg = Message.obtain();
                                msg.what = RESUME_TASK;
                                MConstant.M_UPLOAD_ADAPTER.handler.sendMessage(msg);
                            }
                        }).create();
                dialog.show();
            } catch (Exception e) {
                // If building or showing the dialog throws, the shared M_UPLOAD_STATE flag is set
                // to false instead of resuming.
                System.out.println("Pause");
                MConstant.M_UPLOAD_STATE = false;
            }
        }

    }

    private void initView() {

        // Registering handler2 before the adapter is attached lets the adapter report progress to
        // this screen. The grid shows the shared static adapter rather than a new one.
        MConstant.M_UPLOAD_ADAPTER.handler2 = handler2;
        uploadGriVi.setAdapter(MConstant.M_UPLOAD_ADAPTER);
        uploadedCountTxt.setText("已上传" + MConstant.M_UPLOAD_COUNT + " / " + MConstant.M_UPLOAD_ADAPTER.getCount());
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends code 700 to the adapter's handler, then leaves the screen the same way as
                // the back button.
                MConstant.M_UPLOAD_ADAPTER.handler.sendEmptyMessage(700);
                onBackPressed();
            }
        });
        // Seeds conncetState with the current network state, so the service callback reacts only
        // to later changes from this starting value.
        conncetState = isConnectNet();
        if (conncetState > 0 && MConstant.M_UPLOAD_STATE) {
        }

    }

    /**
     * 判断是否有网络连接
     */
    private int isConnectNet() {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        int state = 0;
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null for a network type the device lacks, which is why Mobile is
        // checked for null; Wifi is dereferenced without a check.
        NetworkInfo Mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo Wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // With no mobile network, the result is 0 when wifi is DISCONNECTED and 2 for any other
        // wifi state; the middle branch tests the same condition as the first, so 1 is never
        // returned here.
        if (Mobile == null) {
            if (Wifi.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                return state;
            } else if (Wifi.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                return 1;
            } else {
                return 2;
            }
        }
        // With both network types present, both DISCONNECTED gives 0 and mobile CONNECTED with
        // wifi DISCONNECTED gives 1. Every other pair gives 2, so mobile CONNECTING with wifi
        // DISCONNECTED also yields 2.
        if (Mobile.getState().equals(NetworkInfo.State.DISCONNECTED) && Wifi.getState().equals(NetworkInfo.State.DISCONNECTED)) {
            return state;
        } else if (Mobile.getState().equals(NetworkInfo.State.CONNECTED) && Wifi.getState().equals(NetworkInfo.State.DISCONNECTED)) {
            return 1;
        } else {
            return 2;
        }


    }


}
