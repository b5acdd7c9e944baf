/*
 * On a click of the play button, sends the current page's media to the remote player when needed
 * and opens the RemotePlayer screen.
 */
package com.zalletia.EcloudBrowser;

import android.content.Intent;
import android.view.View;

final class PlayUrlClickListener implements View.OnClickListener {
    final EcloudBrowserActivity activity;

    PlayUrlClickListener(EcloudBrowserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.app.getSocket();
        if (activity.pageUrl != null) {
            // The media is sent again when queryStatus reports below zero or when the page's media
            // differs from sentUrl; otherwise the player screen opens on what is already playing.
            if (activity.remoteControl.queryStatus() < 0 || !activity.pageUrl.equals(activity.sentUrl)) {
                try {
                    activity.remoteControl.playMedia(activity.pageUrl, "video/*", activity.pageTitle);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed send leaves sentUrl unchanged and opens no player.
                    return;
                }
            }
            Intent intent = new Intent(activity, RemotePlayer.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("needCloseSocket", false);
            intent.putExtra("isvideo", true);
            intent.putExtra("Title", activity.pageTitle);
            // Recording sentUrl here also stops PlaySourceTask from sending this media again when
            // the page reports it.
            activity.sentUrl = activity.pageUrl;
            activity.startActivityForResult(intent, 20);
        }
    }
}
