/*
 * Checks VideoPlayer: it starts the fixed stream with the progress bar shown, hides the bar once
 * prepared and finishes on completion, with the video view's listeners called by hand on a shadow
 * MediaPlayer.
 */
package com.zalletia.EcloudBrowser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void playsStreamHidesProgressWhenPreparedAndClosesAtEnd() throws Exception {
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals("mms://mediasrv2.iptv.xmg.com.cn/xinwen", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, player.progressBar.getVisibility());

        MediaPlayer media = new MediaPlayer();
        // ShadowMediaPlayer needs media info for a data source before setDataSource accepts it;
        // this one has duration -1 and no prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("live"), new ShadowMediaPlayer.MediaInfo(-1, 0));
        media.setDataSource("live");
        // Called directly, since no real playback takes place.
        video.getOnPreparedListener().onPrepared(media);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, player.progressBar.getVisibility());

        video.getOnCompletionListener().onCompletion(media);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }
}
