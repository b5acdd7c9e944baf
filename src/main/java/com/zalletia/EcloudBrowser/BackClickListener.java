/*
 * Moves the browser's web view back one page in its history on click, and does nothing when there
 * is no earlier page.
 */
package com.zalletia.EcloudBrowser;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final EcloudBrowserActivity activity;

    BackClickListener(EcloudBrowserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.webView.canGoBack())
            activity.webView.goBack();
    }
}
