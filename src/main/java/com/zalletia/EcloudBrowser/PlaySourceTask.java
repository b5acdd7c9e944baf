/*
 * Runs on the UI thread for a media source reported by the page. It records the source as the
 * page's media and shows the play button. When a socket is open and the source differs from
 * sentUrl, it asks the remote side to play the source and opens RemotePlayer.
 */
package com.zalletia.EcloudBrowser;

import android.content.Intent;
import android.view.View;

import java.net.Socket;

class PlaySourceTask implements Runnable {
    private final String url;
    private final String title;
	final SourceDetector detector;

    PlaySourceTask(SourceDetector detector, String url,String title) {
    	this.detector = detector;
		this.url = url;
		this.title = title;
	}

	@Override
	public void run() {
		detector.activity.pageUrl = url;
		detector.activity.pageTitle = title;
		detector.activity.playUrlButton.setVisibility(View.VISIBLE);
		Socket socket = detector.activity.app.getSocket(); 
		// Comparing with sentUrl keeps the same media from being sent twice when the page reports
		// it again.
		if (detector.activity.pageUrl != null && socket!=null && 
				!detector.activity.pageUrl.equals(detector.activity.sentUrl)) {
			try {
				int result = detector.activity.remoteControl.playMedia(detector.activity.pageUrl, "video/*", detector.activity.pageTitle);
				// A result of -6 means the remote player is not opened
				if (-6 == result)
					return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			Intent intent = new Intent(detector.activity, RemotePlayer.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("needCloseSocket", false);
			intent.putExtra("isvideo", true);
	    	intent.putExtra("Title",detector.activity.pageTitle);
	    	// sentUrl is updated only after playMedia returns without throwing and with a result
	    	// other than -6, so a send that failed can be tried again on a later report.
	    	detector.activity.sentUrl = detector.activity.pageUrl;
			detector.activity.startActivityForResult(intent, 20);
		}
	}
}
