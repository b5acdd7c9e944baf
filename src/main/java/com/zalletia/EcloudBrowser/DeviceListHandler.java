/*
 * Runs on its looper to apply device-scan results to the finder's list and to report a chosen
 * device back to the finder's caller.
 */
package com.zalletia.EcloudBrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class DeviceListHandler extends Handler {
    final FindDeviceActivity activity;

    DeviceListHandler(FindDeviceActivity activity) {
        this.activity = activity;
    }
    
	@Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0 :{
                // Clearing and refilling the same list object keeps the adapter's reference valid;
                // assigning a new list would leave the adapter showing the old one.
                activity.deviceList.clear();
                activity.deviceList.addAll(activity.foundDevices);
                activity.deviceAdapter.notifyDataSetChanged();
            }
            break;
            case 3 :{
                // msg.obj must be a WifiScanEntry.
                WifiScanEntry dev = (WifiScanEntry)msg.obj;
                // Message 3 puts the chosen entry's address, port, name and speaker port into the
                // result extras under RESULT_OK.
                Intent data = new Intent(activity, FLyPlayMainActivity.class);
                data.putExtra("deviceIp", dev.deviceIp);
                data.putExtra("devicePort", dev.port);
                data.putExtra("deviceName", dev.deviceName);
                data.putExtra("speakerPort", dev.speakerPort);
                activity.setResult(Activity.RESULT_OK, data);
            }
            break;
        }
    }
}
