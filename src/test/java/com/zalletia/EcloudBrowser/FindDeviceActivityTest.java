package com.zalletia.EcloudBrowser;

import static com.zalletia.EcloudBrowser.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import box.EcloudBox;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class FindDeviceActivityTest {
    private EcloudBox box;
    private FindDeviceActivity activity;

    @Before
    public void setUp() {
        localSettings();
    }

    @After
    public void tearDown() throws Exception {
        if (activity != null) {
            activity.finish();
            synchronized (activity.lock) {
                // the last scan round has let go of its port
            }
        }
        if (box != null)
            box.close();
    }

    /** Starts the app as the launcher does. */
    private ListAdapter startList() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        activity = Robolectric.buildActivity(FindDeviceActivity.class, launch).setup().get();
        return activity.getListView().getAdapter();
    }

    private String row(ListAdapter adapter, int id) {
        return ((TextView) adapter.getView(0, null, activity.getListView()).findViewById(id)).getText().toString();
    }

    @Test
    public void listsAnsweringBoxAndDropsSilentOne() throws Exception {
        box = newBox();
        ListAdapter adapter = startList();
        waitFor(() -> adapter.getCount() == 1);
        assertEquals("Living", row(adapter, R.id.text1));
        assertEquals("127.0.0.1", row(adapter, R.id.text2));
        box.close();
        waitFor(() -> adapter.getCount() == 0);
    }

    @Test
    public void wifiOffOffersSettings() throws Exception {
        ((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        startList();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void tappingBoxConnectsOpensMainScreenAndLeavingSaysBye() throws Exception {
        box = newBox();
        ListAdapter adapter = startList();
        waitFor(() -> adapter.getCount() == 1);
        activity.onListItemClick(activity.getListView(), null, 0, 0);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(FLyPlayMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(box.getPort(), main.getIntExtra("devicePort", 0));
        assertTrue(app().getDeviceInfo().contains("sn=0x18"));
        waitFor(() -> box.commands.contains("sayHello " + Build.MODEL));

        activity.finish();
        assertNull(app().getSocket());
        waitFor(() -> box.commands.contains("sayByebye " + Build.MODEL));
    }

    @Test
    public void refusedConnectionShowsErrorAndNoScreen() throws Exception {
        box = newBox();
        ListAdapter adapter = startList();
        waitFor(() -> adapter.getCount() == 1);
        box.close();
        activity.onListItemClick(activity.getListView(), null, 0, 0);
        String error = activity.getString(R.string.connect_err_try_again);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Lists a Wi-Fi network as the only entry and taps it. */
    private void tapNetwork(String ssid, String capabilities) {
        WifiScanEntry entry = new WifiScanEntry(activity, ssid, "", "0", "0");
        entry.selected = true;
        entry.scanResult = new ScanResult();
        entry.scanResult.SSID = ssid;
        entry.scanResult.BSSID = "02:00:00:00:00:01";
        entry.scanResult.capabilities = capabilities;
        activity.deviceList.add(entry);
        activity.onListItemClick(activity.getListView(), null, 0, 0);
    }

    @Test
    public void securedNetworkKeepsSavedSettingsAndFailedJoinRemovesOnlyItsOwn() throws Exception {
        startList();
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        wifi.addNetwork(home);
        tapNetwork("Home", "[WPA2-PSK-CCMP][ESS]");
        assertEquals(1, wifi.getConfiguredNetworks().size());

        WifiConnector connector = new WifiConnector(activity, null);
        connector.connect(new ArrayList<>(Arrays.asList("02:00:00:00:00:02", "password", "Office")), false, false);
        assertEquals(2, wifi.getConfiguredNetworks().size());
        activity.sendBroadcast(new Intent("android.net.wifi.supplicant.STATE_CHANGE").putExtra("supplicantError", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\"Home\"", wifi.getConfiguredNetworks().get(0).SSID);
        assertEquals(1, wifi.getConfiguredNetworks().size());
    }

    @Test
    public void joiningOpenNetworkProbesForBoxesAgain() throws Exception {
        startList();
        tapNetwork("Cafe", "[ESS]");
        synchronized (activity.lock) {
            // the scan round in progress is over, and no other starts while joining
        }

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A box on the joined network answers the probe that scanDevices sends from port 48689.
        DatagramSocket boxSocket = new DatagramSocket();
        Thread answers = new Thread(() -> {
            byte[] reply = "ECloudBox516:Cafe box:2012:25123".getBytes();
            while (!boxSocket.isClosed()) {
                try {
                    boxSocket.send(new DatagramPacket(reply, reply.length, InetAddress.getLoopbackAddress(), 48689));
                    Thread.sleep(50);
                } catch (Exception e) {
                    return;
                }
            }
        });
        answers.start();
        try {
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> shadowOf(activity).getResultIntent() != null);
        } finally {
            boxSocket.close();
        }
        Intent found = shadowOf(activity).getResultIntent();
        assertEquals("Cafe box", found.getStringExtra("deviceName"));
        assertEquals("127.0.0.1", found.getStringExtra("deviceIp"));
    }
}
