/*
 * Moves the browser's web view forward one page in its history on click, and does nothing when
 * there is no later page.
 */
package com.zalletia.EcloudBrowser;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    final EcloudBrowserActivity activity;

    ForwardClickListener(EcloudBrowserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.webView.canGoForward())
            activity.webView.goForward();
    }
}
