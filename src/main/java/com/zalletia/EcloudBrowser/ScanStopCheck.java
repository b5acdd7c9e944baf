package com.zalletia.EcloudBrowser;

/**
 * Callback that reports whether the calling task should stop.
 */
 public interface ScanStopCheck {
    /**
     * @return If the calling task should stop.
     */
     boolean shouldStop();
}
