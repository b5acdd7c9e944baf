package com.zalletia.EcloudBrowser;

import static com.zalletia.EcloudBrowser.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import box.EcloudBox;

import com.sun.net.httpserver.HttpServer;
import com.zalletia.bookmark.BookmarkStore;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private static final String PAGE = "http://127.0.0.1:1/page.html";
    private EcloudBox box;

    @Before
    public void setUp() throws Exception {
        box = newBox();
    }

    @After
    public void tearDown() throws Exception {
        box.close();
    }

    private EcloudBrowserActivity browse(String url) {
        Intent intent = new Intent(app(), EcloudBrowserActivity.class).putExtra("URL", url);
        return Robolectric.buildActivity(EcloudBrowserActivity.class, intent).setup().get();
    }

    private static String startedActivity(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loadsPageDrivesBoxAndShowsPlayButtonWhileBoxPlays() throws Exception {
        connect(box);
        EcloudBrowserActivity activity = browse(PAGE);
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory("http://127.0.0.1:1/next.html");
        activity.findViewById(R.id.web_prev).performClick();
        activity.findViewById(R.id.web_next).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        web.getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.progressBar.getProgress());

        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        waitFor(() -> box.commands.contains("KEYEVENT 24"));
        assertTrue(ask(box, "getVolume").equals("8/15"));

        activity.remoteControl.playMedia("http://127.0.0.1:1/movie.mp4", "video/*", "Movie");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.playVideoButton.getVisibility());
        activity.playVideoButton.performClick();
        assertEquals(RemotePlayer.class.getName(), startedActivity(activity));

        activity.findViewById(R.id.web_home).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutConnectionReturnsToDeviceList() {
        EcloudBrowserActivity activity = browse(PAGE);
        assertEquals(FindDeviceActivity.class.getName(), startedActivity(activity));
        assertEquals(activity.getString(R.string.disconnect_server), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lostConnectionReturnsToDeviceList() throws Exception {
        connect(box);
        EcloudBrowserActivity activity = browse(PAGE);
        app().getSocket().close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(FindDeviceActivity.class.getName(), startedActivity(activity));
        assertEquals(activity.getString(R.string.disconnect_server), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detectedSourceIsSentOnceAndResentByHand() throws Exception {
        HttpServer media = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        media.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("data".getBytes());
            exchange.close();
        });
        media.start();
        try {
            connect(box);
            String site = "http://127.0.0.1:" + media.getAddress().getPort();
            EcloudBrowserActivity activity = browse(site + "/page.html");
            SourceDetector detector = (SourceDetector) shadowOf(activity.webView).getJavascriptInterface("local_obj");
            detector.showSource("/v/movie.mp4", "Movie");
            String play = "playMedia " + site + "/v/movie.mp4 video/* Movie";
            waitFor(() -> box.commands.contains(play));
            assertEquals(View.VISIBLE, activity.playUrlButton.getVisibility());
            assertEquals(RemotePlayer.class.getName(), startedActivity(activity));

            detector.showSource("/v/movie.mp4", "Movie");
            assertNull(shadowOf(activity).getNextStartedActivity());

            try (Socket other = new Socket(InetAddress.getLoopbackAddress(), box.getPort())) {
                other.getOutputStream().write("MediaControl\r\nfinish \r\n\r\n".getBytes());
            }
            waitFor(() -> box.commands.contains("MediaControl finish"));
            activity.playUrlButton.performClick();
            waitFor(() -> box.commands.stream().filter(play::equals).count() == 2);
            assertEquals(RemotePlayer.class.getName(), startedActivity(activity));

            detector.showSource("v/http-clip.mp4", "Clip");
            waitFor(() -> box.commands.contains("playMedia " + site + "/v/http-clip.mp4 video/* Clip"));
        } finally {
            media.stop(0);
        }
    }

    @Test
    public void sourceCheckHangsUpAfterwards() throws Exception {
        try (ServerSocket media = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            connect(box);
            EcloudBrowserActivity activity = browse("http://127.0.0.1:" + media.getLocalPort() + "/page.html");
            SourceDetector detector = (SourceDetector) shadowOf(activity.webView).getJavascriptInterface("local_obj");
            new Thread(() -> detector.showSource("/movie.mp4", "Movie")).start();
            try (Socket client = media.accept()) {
                client.setSoTimeout(5000);
                client.getOutputStream().write(
                        "HTTP/1.1 200 OK\r\nContent-Length: 4\r\nConnection: close\r\n\r\ndata".getBytes());
                InputStream in = client.getInputStream();
                try {
                    while (in.read() != -1) {
                    }
                } catch (SocketException reset) {
                }
            }
        }
    }

    @Test
    public void bookmarkDialogSavesPageOnceAndCancelSavesNothing() throws Exception {
        connect(box);
        EcloudBrowserActivity activity = browse(PAGE);
        shadowOf(activity.webView).getWebChromeClient().onReceivedTitle(activity.webView, "Page");
        activity.findViewById(R.id.web_bookmark).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(PAGE, add.getStringExtra("weburl"));
        assertEquals("Page", add.getStringExtra("title"));

        addBookMarkDialog dialog = Robolectric.buildActivity(addBookMarkDialog.class, add).setup().get();
        dialog.findViewById(R.id.OK).performClick();
        assertTrue(dialog.isFinishing());
        BookmarkStore store = new BookmarkStore(app());
        assertEquals(1, store.getBookmarks().size());

        addBookMarkDialog again = Robolectric.buildActivity(addBookMarkDialog.class, add).setup().get();
        again.findViewById(R.id.OK).performClick();
        assertEquals("已保存的书签!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.getBookmarks().size());

        add.putExtra("weburl", "http://127.0.0.1:1/other.html");
        addBookMarkDialog cancelled = Robolectric.buildActivity(addBookMarkDialog.class, add).setup().get();
        cancelled.findViewById(R.id.cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(1, store.getBookmarks().size());
    }
}
