/*
 * Tracks page loads for the browser activity. A starting page clears the media found on the
 * previous page and shows the progress bar. A finished page hides the bar and loads serverConfig.
 * The loading flag set here is read by the activity's once-a-second ticker.
 */
package com.zalletia.EcloudBrowser;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient {
    final EcloudBrowserActivity activity;

    BrowserWebViewClient(EcloudBrowserActivity activity) {  
        this.activity = activity;
    }

    /**
     * Reloads serverConfig after every page load. Setting loading to false stops the ticker from
     * loading it again each second.
     */
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
        activity.paused = false;
        activity.backPressed = true;
        activity.loading = false;
        activity.webView.loadUrl(activity.serverConfig);
        
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Clearing pageUrl and pageTitle and hiding playUrlButton drops the previous page's media
        // until the new page reports its own.
        activity.pageUrl = null;
        activity.pageTitle = null;
        activity.paused = false;
        activity.loading = true;
        activity.playUrlButton.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.webView.loadUrl(activity.serverConfig);
        // The link target becomes startUrl, which the add-bookmark dialog receives as its address;
        // returning the base result lets the web view load the link itself.
        activity.startUrl = url;
        return super.shouldOverrideUrlLoading(view, url);
    }

}
