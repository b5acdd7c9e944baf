/*
 * Watches Wi-Fi broadcasts while a WifiConnector joins a network. A supplicant error removes the
 * network being added and gives up. A connection change that is not yet connected adds and enables
 * the configuration again. Connecting to the BSSID in wifiConfig announces success and calls the
 * connector's callback. Both ending paths unregister the receiver, clear receiverRegistered and
 * dismiss the progress dialog.
 */
package com.zalletia.EcloudBrowser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.util.Log;
import android.widget.Toast;

final class WifiStateReceiver extends BroadcastReceiver {
    final WifiConnector connector;

    WifiStateReceiver(WifiConnector connector) {
        this.connector = connector;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.net.wifi.supplicant.STATE_CHANGE")) {
            // Checking receiverRegistered keeps a late broadcast from unregistering twice, which
            // would make unregisterReceiver throw.
            if (intent.hasExtra("supplicantError")
                    && connector.receiverRegistered) {
                Toast.makeText(connector.context, connector.disconnectedMsg2,
                        Toast.LENGTH_SHORT).show();
                connector.wifiManager.removeNetwork(connector.networkId);
                connector.context.unregisterReceiver(connector.wifiReceiver);
                connector.receiverRegistered = false;
                connector.dismissProgress();
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The Wi-Fi state is read fresh from ConnectivityManager instead of from the intent,
            // so every action sees the current state.
            NetworkInfo.State state = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            WifiInfo wifiInfo = connector.wifiManager.getConnectionInfo();

            if (action.equals("android.net.wifi.supplicant.CONNECTION_CHANGE")
                    && NetworkInfo.State.CONNECTED != state) {
                 connector.addAndEnableNetwork(connector.wifiConfig);
            }

            // Success needs the connected BSSID to equal the target's, so joining some other
            // network does not end the wait.
            if ((NetworkInfo.State.CONNECTED == state)
                    && connector.receiverRegistered
                    && wifiInfo.getBSSID() != null
                    && wifiInfo.getBSSID().equals(connector.wifiConfig.BSSID))
            {
                if (wifiInfo.getSSID() != null) {
                    Toast.makeText(connector.context, connector.connectedMsg
                            + wifiInfo.getSSID(), Toast.LENGTH_SHORT).show();
                }
                connector.context.unregisterReceiver(connector.wifiReceiver);
                connector.receiverRegistered = false;
                if (null != connector.callback) {
                    // Only the callback's side effect is used; its return value is ignored.
                    connector.callback.shouldStop();
                }
                connector.dismissProgress();
                Log.e("janedoe",
                        "the connected ssid :"
                                + wifiInfo.getSSID()
                                + " mWifiConfig.SSID "
                                + connector.wifiConfig.SSID
                                + wifiInfo.getSSID().equals(
                                        connector.wifiConfig.SSID));
            }
        }
    }
}
