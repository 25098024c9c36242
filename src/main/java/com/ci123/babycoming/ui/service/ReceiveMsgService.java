/*
 * A connectivity broadcast receiver stays registered for the whole life of the service, from
 * onCreate to onDestroy. A client binds, gets the service from MyBinder.getService and passes in a
 * GetConnectState callback. Each connectivity broadcast then recomputes the state and hands it to
 * that callback, and broadcasts that arrive before a callback is set are ignored.
 */
package com.ci123.babycoming.ui.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service that watches connectivity changes and reports the network state to the screen
 * bound to it: 0 disconnected, 1 mobile data (gprs), 2 wifi.
 */
public class ReceiveMsgService extends Service {

    /**
     * Only one callback is held; setting a new one replaces the old.
     */
    private GetConnectState onGetConnectState;
    private final MyBinder binder = new MyBinder();

    public interface GetConnectState {
        void GetState(int isConnected);
    }

    public class MyBinder extends Binder {
        public ReceiveMsgService getService() {
            return ReceiveMsgService.this;
        }
    }

    private BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                    && onGetConnectState != null) {
                onGetConnectState.GetState(getConnectState());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(connectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate before the service is torn down.
        unregisterReceiver(connectReceiver);
        super.onDestroy();
    }

    public void setOnGetConnectState(GetConnectState onGetConnectState) {
        this.onGetConnectState = onGetConnectState;
    }

    /**
     * 0 no network, 1 mobile data, 2 wifi.
     */
    private int getConnectState() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, gives 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than wifi, such as mobile or ethernet, is reported as 1.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }
}
