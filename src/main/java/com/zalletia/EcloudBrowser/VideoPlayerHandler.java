/*
 * Applies commands to the video player screen on its looper: 0 starts videoUri, 1 performs a
 * pending seek, 2 closes the screen, and 3 and 4 hide and show the progress bar.
 */
package com.zalletia.EcloudBrowser;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

final class VideoPlayerHandler extends Handler {
    final VideoPlayer player;

    VideoPlayerHandler(VideoPlayer player) {
        this.player = player;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            try {
                Log.e("janedoe", "start play url...." +  player.videoUri);
                player.videoView.setVideoURI(player.videoUri);
                player.videoView.start();
            } catch (Exception e) {
            }
            break;
        case 1:
            // seekPosition -1 marks that no seek is pending; it is reset after use, so a repeated
            // message 1 does nothing.
            if (player.seekPosition >= 0) {
                player.videoView.seekTo(player.seekPosition);
                player.seekPosition = -1;
            }
            break;
        case 2:
            player.finish();
            break;
        case 3:
            // Progress bar changes are skipped once the screen is finishing.
            if (!player.isFinishing())
                player.progressBar.setVisibility(View.GONE);
            break;
        case 4:
            if (!player.isFinishing())
                player.progressBar.setVisibility(View.VISIBLE);
            break;
        }

    }
}
