/*
 * Background loop for the device finder: about once a second, while scanning is set, it refreshes
 * the device list under the activity's lock, and it exits once finishing is set; an interrupt is
 * printed and the loop goes on.
 */
package com.zalletia.EcloudBrowser;

final class DeviceScanTask implements Runnable {
    final FindDeviceActivity activity;

    DeviceScanTask(FindDeviceActivity activity) {
        this.activity = activity;
    }

    public void run() {
        while (!activity.finishing) {
            if (activity.scanning) {
                synchronized (activity.lock) {
                    activity.refreshDeviceList();
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
