/*
 * Exposed to page JavaScript, it receives a media source and title, resolves a relative source
 * against the current page, checks that the source can be opened, and hands it to a PlaySourceTask
 * on the UI thread.
 */
package com.zalletia.EcloudBrowser;

import android.webkit.JavascriptInterface;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SourceDetector {
    final EcloudBrowserActivity activity;

    SourceDetector(EcloudBrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens and closes a stream to test the URL, which blocks on the network; any exception,
     * including one from a null or malformed URL, gives false.
     */
    boolean isReachable(String url) {
        boolean reachable = false;
        try {
            new URL(url).openStream().close();
            reachable = true;
        } catch (Exception e) {
        }
        return reachable;
    }

    @JavascriptInterface
    public void showSource(String url, String title) {
        String currentUrl = activity.webView.getUrl();
        if ((url != null) && (currentUrl != null)) {
            // Proceeds unless the source and sentUrl contain one another, which skips the
            // media already sent.
            if ((url == null) || (title == null) || (activity.sentUrl == null)
                    || ((!url.contains(activity.sentUrl)) && (!activity.sentUrl
                            .contains(url)))) {
                // Relative source: resolve it against the current page
                if ((!url.matches("https?://.*")) && (url.length() > 1)) {
                    Matcher matcher = Pattern
                            .compile("(https?://[^/]+).*").matcher(currentUrl);
                    if (matcher.find()) {
                        try {
                            url = new URL(new URL(currentUrl), url).toString();
                        } catch (MalformedURLException e) {
                            url = null;
                        }
                    } else{
                        url = null;
                    }
                }
                if (isReachable(url)) {
                    activity.runOnUiThread(new PlaySourceTask(this,url,title));
                }
            }
        }

    }
}
