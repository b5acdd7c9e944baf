package com.zalletia.EcloudBrowser;

import static com.zalletia.EcloudBrowser.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import box.EcloudBox;

import com.sun.net.httpserver.HttpServer;
import com.zalletia.bookmark.Bookmark;
import com.zalletia.bookmark.BookmarkStore;
import com.zalletia.online.RadioItem;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private EcloudBox box;

    @Before
    public void setUp() {
        localSettings();
    }

    @After
    public void tearDown() throws Exception {
        if (box != null)
            box.close();
    }

    private FLyPlayMainActivity open(String features) throws Exception {
        app().setDeviceInfo(features);
        FLyPlayMainActivity activity = Robolectric.buildActivity(FLyPlayMainActivity.class).setup().get();
        waitFor(() -> ((android.support.v4.app.Fragment) activity.fragments.get(0)).getView() != null);
        return activity;
    }

    private static View view(Object fragment, int id) {
        return ((android.support.v4.app.Fragment) fragment).getView().findViewById(id);
    }

    /** Taps the first cell of a site grid and returns the URL the browser was opened on. */
    private static String openFirstSite(FLyPlayMainActivity activity, GridView grid, int count, int icon) {
        assertEquals(count, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        ImageView image = (ImageView) cell.findViewById(R.id.webs_gridview_item_image);
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(EcloudBrowserActivity.class.getName(), browser.getComponent().getClassName());
        return browser.getStringExtra("URL");
    }

    @Test
    public void tabsFollowFeatureBitsAndStayMatchedToPages() throws Exception {
        FLyPlayMainActivity activity = open("name=Living;sn=0x18");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(4, activity.fragments.size());
        assertEquals(HeartBeatServer.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        activity.onlineFmButton.performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertTrue(activity.onlineBookmarkButton.isChecked());

        pager.setCurrentItem(2);
        waitFor(() -> ((FragmentOnlineRadio) activity.fragments.get(2)).getView() != null);
        ListView stations = (ListView) view(activity.fragments.get(2), R.id.list);
        stations.performItemClick(null, 0, 0);
        assertEquals("中国之声", ((RadioItem) stations.getAdapter().getItem(0)).title);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("新闻", ((RadioItem) stations.getAdapter().getItem(0)).title);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        assertEquals(4, open("sn=0xF0000018").fragments.size());
        assertEquals(1, open("sn=0x18Z").fragments.size());
        FLyPlayMainActivity plain = open(null);
        assertEquals(1, plain.fragments.size());
        assertEquals(View.GONE, plain.onlineVideoButton.getVisibility());
        assertEquals(View.VISIBLE, plain.onlineBookmarkButton.getVisibility());
    }

    @Test
    public void videoSiteOpensInBrowser() throws Exception {
        FLyPlayMainActivity activity = open("sn=0x10");
        GridView grid = ((FragmentOnlineVideo) activity.fragments.get(0)).sitesGrid;
        assertEquals("http://www.iqiyi.com", openFirstSite(activity, grid, 20, R.drawable.qiyi));
    }

    @Test
    public void tvChannelOpensInBrowser() throws Exception {
        FLyPlayMainActivity activity = open("sn=0x08");
        GridView grid = ((FragmentOnlineTV) activity.fragments.get(0)).sitesGridView;
        assertEquals("http://live.pptv.com/list/tv_list", openFirstSite(activity, grid, 4, R.drawable.pptv));
    }

    @Test
    public void radioStationPlaysOnBoxAndOpensRemotePlayer() throws Exception {
        box = newBox();
        connect(box);
        FLyPlayMainActivity activity = open("sn=0x10");
        activity.onlineFmButton.performClick();
        waitFor(() -> ((FragmentOnlineRadio) activity.fragments.get(1)).getView() != null);
        ListView list = (ListView) view(activity.fragments.get(1), R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);

        waitFor(() -> box.commands.contains("playMedia http://ngcdn001.cnr.cn/live/zgzs/index.m3u8 radio/* 中国之声"));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemotePlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("中国之声", player.getStringExtra("Title"));
    }

    @Test
    public void bookmarksOpenDeleteAndReload() throws Exception {
        BookmarkStore store = new BookmarkStore(app());
        store.add(new Bookmark("A", "http://a.example/"));
        store.add(new Bookmark("B", "http://b.example/"));
        app().setDeviceInfo(null);
        ActivityController<FLyPlayMainActivity> controller = Robolectric.buildActivity(FLyPlayMainActivity.class).setup();
        FLyPlayMainActivity activity = controller.get();
        FragmentOnlineBookMark fragment = (FragmentOnlineBookMark) activity.fragments.get(0);
        waitFor(() -> fragment.getView() != null);
        ListView list = (ListView) view(fragment, R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("B", ((TextView) row.findViewById(R.id.webTitle)).getText().toString());

        list.performItemClick(null, 1, 1);
        assertEquals("http://b.example/", shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));

        fragment.onContextItemSelected(new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        });
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("B", ((Bookmark) fragment.bookmarks.get(0)).getTitle());

        store.add(new Bookmark("C", "http://c.example/"));
        controller.pause().resume();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void newerUpdateSavesListsAndAsksToReconnectOnce() throws Exception {
        AtomicInteger checks = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            if (name.equals("flyplay_update.xml"))
                checks.incrementAndGet();
            byte[] body = Files.readAllBytes(Paths.get("stubs/update", name));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("update_url",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/flyplay_update.xml").commit();
            FLyPlayMainActivity activity = open("sn=0x18");
            waitFor(activity::isFinishing);
            assertEquals(activity.getString(R.string.update_finished_reconnect), ShadowToast.getTextOfLatestToast());
            assertTrue(new File(activity.getFilesDir(), "online_tv.xml").exists());

            FLyPlayMainActivity again = open("sn=0x18");
            assertEquals(21, ((FragmentOnlineVideo) again.fragments.get(0)).sitesGrid.getAdapter().getCount());
            again.onlineTvButton.performClick();
            FragmentOnlineTV tv = (FragmentOnlineTV) again.fragments.get(1);
            waitFor(() -> tv.getView() != null);
            assertEquals(5, tv.sitesGridView.getAdapter().getCount());
            waitFor(() -> checks.get() == 2);
            Thread.sleep(500);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertFalse(again.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}
