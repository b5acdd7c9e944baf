package com.zalletia.EcloudBrowser;

import static com.zalletia.EcloudBrowser.TestSupport.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatServerTest {

    private static String read(Socket peer, int length) throws Exception {
        peer.setSoTimeout(5000);
        InputStream in = peer.getInputStream();
        byte[] buf = new byte[length];
        for (int n = 0; n < length;)
            n += in.read(buf, n, length - n);
        return new String(buf);
    }

    @Test
    public void beatsEverySecondAndReconnectsWhenTheWriteFails() throws Exception {
        try (ServerSocket box = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Socket first = new Socket(InetAddress.getLoopbackAddress(), box.getLocalPort());
            app().setConnection(first, "127.0.0.1", box.getLocalPort());
            Socket peer = box.accept();
            Robolectric.buildService(HeartBeatServer.class).create();

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("HeartBeat\r\nlive\r\nHeartBeat\r\nlive\r\n", read(peer, 34));

            first.close();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Socket again = box.accept();
            assertNotSame(first, app().getSocket());
            assertEquals("127.0.0.1", app().getHost());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("HeartBeat\r\nlive\r\n", read(again, 17));
        }
    }
}
