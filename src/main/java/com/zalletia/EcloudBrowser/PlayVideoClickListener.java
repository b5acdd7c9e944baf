/*
 * Reopens the RemotePlayer screen for media that is already playing, without sending anything, but
 * only while remoteActive is set; the browser's once-a-second ticker sets that flag from
 * checkRemoteStatus.
 */
package com.zalletia.EcloudBrowser;

import android.content.Intent;
import android.view.View;

final class PlayVideoClickListener implements View.OnClickListener {
    final EcloudBrowserActivity activity;

    PlayVideoClickListener(EcloudBrowserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.remoteActive) {
            Intent intent = new Intent(activity, RemotePlayer.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("needCloseSocket", false);
            intent.putExtra("isvideo", true);
            intent.putExtra("Title", activity.pageTitle);
            activity.startActivityForResult(intent, 20);
        }
    }
}
