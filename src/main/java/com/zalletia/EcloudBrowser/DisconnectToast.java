/*
 * When run, shows a long toast with the disconnect_server string over the browser activity; as a
 * Runnable it can be posted to the UI thread.
 */
package com.zalletia.EcloudBrowser;

import android.widget.Toast;

final class DisconnectToast implements Runnable {
    final EcloudBrowserActivity activity;

    DisconnectToast(EcloudBrowserActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Toast.makeText(activity, R.string.disconnect_server,
                Toast.LENGTH_LONG).show();
    }
}
