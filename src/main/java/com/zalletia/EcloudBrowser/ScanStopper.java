/*
 * Runs a device scan under the activity's lock each time it is asked, and always returns false, so
 * its caller is never told to stop.
 */
package com.zalletia.EcloudBrowser;

final class ScanStopper implements  ScanStopCheck {
    final FindDeviceActivity activity;

    ScanStopper(FindDeviceActivity activity) {
        this.activity = activity;
    }

    public boolean shouldStop() {
        synchronized (activity.lock) {
            activity.scanDevices();
        }
        return false;
    }
}
