package com.zalletia.EcloudBrowser;

import android.view.View;

/**
 * Reschedules itself every second on the activity handler until disconnected is set or webView is
 * null, and shows or hides the play button from the remote status.
 */
final class PlaybackTicker implements Runnable {
    final EcloudBrowserActivity activity;

    PlaybackTicker(EcloudBrowserActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.disconnected || activity.webView == null)
            return;
        
        if (activity.loading)
            activity.webView.loadUrl(activity.serverConfig);
        
        // A status above 0 counts as available and resets the failure count.
        if (activity.checkRemoteStatus() > 0) {
            activity.playVideoButton.setVisibility(View.VISIBLE);
            activity.remoteActive = true;
            activity.retryCount = 0;
        } else {
            activity.remoteActive = false;
            activity.retryCount++;
            // Hide the button only after more than one failed check in a row
            if (activity.retryCount > 1)
                activity.playVideoButton.setVisibility(View.GONE);
        }
        activity.handler.postDelayed(this, 1000);
    }
}
