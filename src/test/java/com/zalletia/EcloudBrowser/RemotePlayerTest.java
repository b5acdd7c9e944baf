/*
 * Checks RemotePlayer against a box on loopback in both directions: clicks and keys must reach the
 * box as commands, and what the box reports must show on screen. The first test uses a bare server
 * that hangs up at once. The second uses an EcloudBox and reads its state back over separate ask
 * connections.
 */
package com.zalletia.EcloudBrowser;

import static com.zalletia.EcloudBrowser.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import box.EcloudBox;

import com.zalletia.remote.MediaPlayerClient;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemotePlayerTest {

    /**
     * The box answers getCurrentPos with its position in ms, or -1 while no media is open.
     */
    private static int position(EcloudBox box) throws Exception {
        return Integer.parseInt(ask(box, "getCurrentPos"));
    }

    /**
     * setProgress alone never calls onStopTrackingTouch, so the listener is called through the
     * shadow, as when the user lets go.
     */
    private static void release(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void pollingGoesOnAfterTheBoxHangsUp() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            app().setConnection(new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()), "127.0.0.1",
                    server.getLocalPort());
            // With the box side's output shut, the app's reads end at once; the player must still
            // write its duration query, or the 5 s timeout fails the test.
            try (Socket box = server.accept()) {
                box.shutdownOutput();
                RemotePlayer player = Robolectric.buildActivity(RemotePlayer.class).setup().get();
                box.setSoTimeout(5000);
                InputStream in = box.getInputStream();
                byte[] buf = new byte[512];
                String asked = "";
                // Reads are added up because TCP may split the query.
                while (!asked.contains("getMediaDuration"))
                    asked += new String(buf, 0, in.read(buf));
                player.finished = true;
            }
        }
    }

    @Test
    public void controlsReachTheBoxAndProgressFollowsIt() throws Exception {
        EcloudBox box = newBox();
        try {
            connect(box);
            new MediaPlayerClient(app()).playMedia("http://127.0.0.1:1/song.mp3", "audio/*", "Song");
            Intent intent = new Intent(app(), RemotePlayer.class).putExtra("Title", "Song");
            RemotePlayer player = Robolectric.buildActivity(RemotePlayer.class, intent).setup().get();
            // The box was built with a 600000 ms duration (the 10:00 below), 15 as top volume and
            // 7 to start; a progress above 0 shows a polled position arrived.
            waitFor(() -> player.progressSeekBar.getMax() == 600000 && player.volumeSeekBar.getMax() == 15
                    && player.progressSeekBar.getProgress() > 0);
            assertEquals("10:00", ((TextView) player.findViewById(R.id.time)).getText().toString());
            assertEquals(7, player.volumeSeekBar.getProgress());
            // Polling stops so that the clicks below have the socket to themselves.
            player.finished = true;
            Thread.sleep(1500);

            player.findViewById(R.id.pause).performClick();
            assertEquals(View.VISIBLE, player.findViewById(R.id.play).getVisibility());
            assertEquals(View.GONE, player.findViewById(R.id.pause).getVisibility());
            waitFor(() -> box.commands.contains("MediaControl pause"));
            assertEquals("PlayerState:8", ask(box, "getPlayerState"));
            // While paused the box position stays put, so the ffwd and rew targets are exact:
            // paused + 5000, then back to paused.
            int paused = position(box);
            player.findViewById(R.id.ffwd).performClick();
            waitFor(() -> box.commands.contains("MediaControl seekTo " + (paused + 5000)));
            player.findViewById(R.id.rew).performClick();
            waitFor(() -> box.commands.contains("MediaControl seekTo " + paused));
            player.findViewById(R.id.play).performClick();
            waitFor(() -> box.commands.contains("MediaControl play"));
            assertEquals("PlayerState:9", ask(box, "getPlayerState"));

            // Sent as KEYEVENT 25, Android's volume-down code; the box goes from 7 to 6 before the
            // slider sets 3.
            player.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
            waitFor(() -> box.commands.contains("KEYEVENT 25"));
            release(player.progressSeekBar, 120000);
            release(player.volumeSeekBar, 3);
            // The box applies one connection's frames in order, so once setVolume 3 is recorded
            // the earlier seek to 120000 has been applied too.
            waitFor(() -> box.commands.contains("MediaControl setVolume 3"));
            assertTrue(position(box) >= 120000);
            assertEquals("3/15", ask(box, "getVolume"));

            ImageButton loop = (ImageButton) player.findViewById(R.id.music_loop);
            // Each click moves the loop button to the next of these backgrounds.
            int[] modes = { R.drawable.play_random_sel, R.drawable.play_loop_spec, R.drawable.play_loop_sel };
            for (int mode : modes) {
                loop.performClick();
                assertEquals(mode, shadowOf(loop.getBackground()).getCreatedFromResId());
            }

            player.findViewById(R.id.back).performClick();
            assertTrue(player.isFinishing());
            waitFor(() -> box.commands.contains("MediaControl finish"));
            assertEquals("PlayerState:-1", ask(box, "getPlayerState"));
        } finally {
            // The box holds UDP port 48689, so the next test can only build one after this close.
            box.close();
        }
    }
}
