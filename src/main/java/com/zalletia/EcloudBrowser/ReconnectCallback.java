/*
 * When an update completes, sends message 0 to the main activity's handler so the completion is
 * handled on that handler's thread.
 */
package com.zalletia.EcloudBrowser;

import com.zalletia.update.CompletionListener;

final class ReconnectCallback implements CompletionListener {
    final FLyPlayMainActivity activity;

    ReconnectCallback(FLyPlayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion() {
        activity.handler.sendEmptyMessage(0);
    }
}
