/*
 * Gives the tests the application, local settings, a box and a connection to it, a side channel to
 * query the box, and a wait that keeps the main looper running while real threads work.
 */
package com.zalletia.EcloudBrowser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import box.EcloudBox;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the box stand-in on the other side and waiting on real threads. */
final class TestSupport {
    private TestSupport() {
    }

    static ContextApp app() {
        return (ContextApp) RuntimeEnvironment.getApplication();
    }

    /** Points the discovery and update settings at this machine. */
    static void localSettings() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString("discovery_address", "127.0.0.1")
                .putString("update_url", "http://127.0.0.1:1/flyplay_update.xml").commit();
    }

    static EcloudBox newBox() throws IOException {
        // Port 0 lets the system pick a free TCP port, read back through getPort.
        return new EcloudBox("Living", 0, "18", 600000, 30);
    }

    /** Connects the app to the box as DeviceConnectTask does. */
    static void connect(EcloudBox box) throws IOException {
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), box.getPort());
        app().setConnection(socket, "127.0.0.1", box.getPort());
    }

    /** Asks the box a MediaControl question on a connection of its own. */
    static String ask(EcloudBox box, String command) throws IOException {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), box.getPort())) {
            socket.setSoTimeout(2000);
            // The frame is the MediaControl header, the command as its one argument line, then a
            // blank line; the box trims the argument.
            socket.getOutputStream().write(("MediaControl\r\n" + command + " \r\n\r\n").getBytes());
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[512];
            // One read takes the whole reply, up to 512 bytes; a command the box leaves unanswered
            // ends in a timeout after 2 s.
            return new String(buf, 0, in.read(buf));
        }
    }

    /** Runs the main looper until the condition holds, for up to 20 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs what other threads posted to the main thread; checking before sleeping
            // means a condition already true costs no wait.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
