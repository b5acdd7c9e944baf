package com.zalletia.EcloudBrowser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient {
    final EcloudBrowserActivity activity;

    BrowserChromeClient(EcloudBrowserActivity activity) {
        this.activity = activity;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // lastUrl holds the page title, and the bookmark dialog receives it as the title.
        activity.lastUrl = title;
            super.onReceivedTitle(view, title);
    }
}
