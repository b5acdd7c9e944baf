/*
 * Passes page-load progress to the browser activity's progress bar and records each received page
 * title on the activity, where the add-bookmark button picks it up.
 */
package com.zalletia.EcloudBrowser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient {
    final EcloudBrowserActivity activity;

    BrowserChromeClient(EcloudBrowserActivity activity) {
        this.activity = activity;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        // The value is passed on unchanged, on the WebChromeClient scale of 0 to 100.
        activity.progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The bookmark dialog receives the page title as the title.
        activity.receivedTitle = title;
            super.onReceivedTitle(view, title);
    }
}
