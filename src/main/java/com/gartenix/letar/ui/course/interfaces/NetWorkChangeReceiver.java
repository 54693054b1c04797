/*
 * Turns system network broadcasts into NetStatusInterface calls. A connectivity change to a
 * connected, available Wi-Fi or mobile network raises onWifiConnect or onMobileConnect, and a
 * change to any state that is not connected-and-available raises onNoNet. Wi-Fi state broadcasts
 * are only logged. Which broadcasts arrive depends on how the receiver is registered.
 */
package com.gartenix.letar.ui.course.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

public class NetWorkChangeReceiver extends BroadcastReceiver {

    /**
     * Set through setNetStatusInterface; while it is null, broadcasts are still logged but no
     * callback runs.
     */
    private NetStatusInterface netStatusInterface;

    public void setNetStatusInterface(NetStatusInterface netStatusInterface) {
        this.netStatusInterface = netStatusInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Logs the Wi-Fi state extra, or 0 when the extra is absent; no callback follows.
            Log.e("TAG", "wifiState:" + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0));
        }
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // A broadcast without network info is ignored.
            if (networkInfo != null) {
                // A connected network of another type, such as Ethernet, matches neither branch
                // and raises no callback.
                if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        Log.i("TAG", getConnectionType(networkInfo.getType()) + "连上");
                        if (netStatusInterface != null) {
                            netStatusInterface.onWifiConnect();
                        }
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (netStatusInterface != null) {
                            netStatusInterface.onMobileConnect();
                        }
                    }
                } else {
                    // Any state other than connected-and-available, for example DISCONNECTED or
                    // CONNECTING, counts as no network.
                    if (netStatusInterface != null) {
                        netStatusInterface.onNoNet();
                    }
                    Log.i("TAG", getConnectionType(networkInfo.getType()) + "断开");
                }
            }
        }
    }

    /**
     * 获取连接的类型
     */
    private String getConnectionType(int type) {
        // Other types map to the empty string, so their log line carries only the status word.
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "3G网络数据";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络";
        }
        return connType;
    }
}
