/*
 * Handles message 0 on the main activity's looper by showing a short update-finished toast and
 * closing the activity; other message codes are ignored.
 */
package com.zalletia.EcloudBrowser;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class UpdateHandler extends Handler {
    final FLyPlayMainActivity activity;

    UpdateHandler(FLyPlayMainActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            Toast.makeText(activity, activity.getString(R.string.update_finished_reconnect), Toast.LENGTH_SHORT).show();
            activity.finish();
            break;
        }
    }
}
