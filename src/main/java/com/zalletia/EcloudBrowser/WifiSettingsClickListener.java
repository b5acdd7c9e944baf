/*
 * Dialog button handler in the device finder that opens the system Wi-Fi settings screen, leaving
 * the finder open beneath it.
 */
package com.zalletia.EcloudBrowser;

import android.content.DialogInterface;
import android.content.Intent;

final class WifiSettingsClickListener implements DialogInterface.OnClickListener {
    final FindDeviceActivity activity;

    WifiSettingsClickListener(FindDeviceActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog,
            int which) {
        activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
    }
}
