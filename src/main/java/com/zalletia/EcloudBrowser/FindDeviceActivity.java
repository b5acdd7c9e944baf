/*
 * Finds boxes on the local network by sending a UDP probe to port 48689 (a broadcast by default)
 * and hands replies to a handler, then on a tap either opens a TCP connection to the chosen box or
 * joins a listed open Wi-Fi network. scanDevices reports only the first new reply, as handler
 * message 3. refreshDeviceList gathers every reply in one window, ages older entries by a
 * countdown and posts message 0. Both share the seen-address and found-entry lists and stop
 * receiving once finishing is set. finish sets that flag, sends a goodbye on the app socket and
 * clears the app connection.
 */
package com.zalletia.EcloudBrowser;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FindDeviceActivity extends ListActivity {

	private WifiManager wifiManager;
	private DatagramSocket udpSocket;
	private ProgressBar progressBar;
	volatile boolean scanning;
	volatile boolean finishing;
	ContextApp app;
	DeviceListAdapter deviceAdapter;
	private ImageButton refreshButton;
	private ImageButton returnButton;
	/**
	 * IP strings already seen, so a box that answers several probes gets one entry;
	 * refreshDeviceList frees an address again when its entry ages out.
	 */
	private List scannedAddresses = new CopyOnWriteArrayList();
	/**
	 * Entries gathered by the scans; being copy-on-write, the aging loop in refreshDeviceList can
	 * remove entries while it iterates over its own snapshot.
	 */
	List foundDevices = new CopyOnWriteArrayList();
	List deviceList = new CopyOnWriteArrayList();
	private boolean reconnecting = false;
	final Lock lock = new ReentrantLock();
	Handler messageHandler = new DeviceListHandler(this);

	
	/**
	 * Builds a fixed 50-byte probe: five big-endian ints at offsets 0 to 16, all zero except
	 * offset 12, which holds the payload length, then the payload from offset 20; the 13-byte
	 * payload fills bytes 20 to 32 and bytes 33 to 49 stay zero.
	 */
	private void sendDiscoveryPacket(DatagramSocket s, InetAddress dest)
			throws IOException {
		byte[] sendData = "FindECloudBox".getBytes();
		byte[] header = new byte[50];
		writeInt(header, 0, 0);
		writeInt(header, 4, 0);
		writeInt(header, 8, 0);
		writeInt(header, 12, sendData.length);
		writeInt(header, 16, 0);
		System.arraycopy(sendData, 0, header, 20, sendData.length);
		DatagramPacket sendPacket = new DatagramPacket(header, header.length,
				dest, 48689);
		s.send(sendPacket);
	}

	/**
	 * Stores value big-endian in four bytes from off, so 13 becomes 00 00 00 0D; off plus 3 must
	 * lie inside b.
	 */
	private static void writeInt(byte[] b, int off, int value) {
		b[(off + 0)] = ((byte) (value >> 24 & 0xFF));
		b[(off + 1)] = ((byte) (value >> 16 & 0xFF));
		b[(off + 2)] = ((byte) (value >> 8 & 0xFF));
		b[(off + 3)] = ((byte) (value >> 0 & 0xFF));
	}

	/**
	 * Where the probe goes: the discovery_address setting, broadcast by default.
	 */
	private InetAddress discoveryAddress() throws IOException {
		return InetAddress.getByName(PreferenceManager.getDefaultSharedPreferences(this)
				.getString("discovery_address", "255.255.255.255"));
	}

	/**
	 * One-shot scan on the fixed port 48689 that stops at the first reply from an unseen address,
	 * or gives up after repeated bind failures or a long silence, setting scanning to true on
	 * those two paths.
	 */
	final void scanDevices() {
		this.scannedAddresses.clear();
		this.foundDevices.clear();
		DatagramSocket socket = null;
		boolean bound = false;
		int port = 48689;
		int attempt = 0;
		// Binding is retried every 500 ms and the seventh failure returns, about 3.5 s in; an
		// interrupted sleep skips the increment, so that attempt is not counted.
		do {
			try {
				socket = new DatagramSocket(port);
				socket.setReuseAddress(true);
				bound = true;
			} catch (SocketException e) {
				try {
					Thread.sleep(500L);
					++attempt;
					if (attempt > 6) {
						this.scanning = true;
						return;
					}
				} catch (Exception ignored) {
				}
			}
		} while (!bound);

		int retries = 0;
		InetAddress dest = null;
		// A failure to resolve, send or set options closes the socket and returns without changing
		// scanning.
		try {
			dest = discoveryAddress();
			sendDiscoveryPacket(socket, dest);
			socket.setBroadcast(true);
			socket.setSoTimeout(200);
		} catch (Exception e) {
			Log.i("finddevices", "startConnectWifi send failed!");
			socket.close();
			return;
		}

		// Each receive waits 200 ms and a timeout resends the probe; retries is never reset, so
		// the seventh timeout in total ends the scan. Other I/O errors are skipped.
		while (!this.finishing) {
			byte[] buf = new byte[1024];
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
				String data = new String(packet.getData(), 0,
						packet.getLength());
				if (data.startsWith("ECloudBox516")) {
					String address = packet.getAddress().getHostAddress();
					if (!this.scannedAddresses.contains(address)) {
						// Fields 1 to 3 of the colon-split reply go to the entry, so a matching
						// reply needs at least four fields.
						String[] parts = data.split(":");
						Message msg = new Message();
						msg.what = 3;
						msg.obj = new WifiScanEntry(this, parts[1], address,
								parts[2], parts[3]);
						this.messageHandler.sendMessage(msg);
						socket.disconnect();
						socket.close();
						return;
					}
				}
			} catch (SocketTimeoutException e) {
				if (retries > 5) {
					socket.disconnect();
					socket.close();
					this.scanning = true;
					return;
				}
				try {
					sendDiscoveryPacket(socket, dest);
				} catch (Exception ignored) {
				}
				++retries;
			} catch (IOException e) {
			}
		}
		socket.close();
	}

	private void showNetworkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.dialog_warning)
				.setTitle(R.string.tips)
				.setMessage(R.string.network_unavailable)
				.setCancelable(false)
				.setPositiveButton(R.string.yes,
						new WifiSettingsClickListener(this));
		builder.setNegativeButton(R.string.cancel,
				new CancelDialogClickListener(this));
		builder.create().show();
		this.progressBar.setVisibility(View.GONE);
	}

	private boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	private void initViews() {
		refreshButton = ((ImageButton) findViewById(R.id.refresh));
		returnButton = ((ImageButton) findViewById(R.id.ret));
		returnButton.setOnClickListener(new FinishClickListener(this));
		deviceAdapter = new DeviceListAdapter(this, deviceList);
		setListAdapter(deviceAdapter);
	}

	/**
	 * Sends sayHello, the device model (EShareClient when Build.MODEL is null) and an empty line,
	 * each ending in CRLF; a null socket sends nothing and errors are only printed.
	 */
	final void sayHello() {
		Socket socket = app.getSocket();
		try {
			if (socket != null) {
				String model = Build.MODEL != null ? Build.MODEL
						: "EShareClient";
				String str = "sayHello" + "\r\n" + model + "\r\n" + "\r\n";
				socket.getOutputStream().write(str.getBytes());
				app.getSocket().getOutputStream().flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sayBye() {
		Socket socket = app.getSocket();
		try {
			if (socket != null) {
				String model = Build.MODEL != null ? Build.MODEL
						: "EShareClient";
				String str = "sayByebye\r\n" + model + "\r\n\r\n";
				socket.getOutputStream().write(str.getBytes());
				app.getSocket().getOutputStream().flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Up to two tries with an 800 ms read timeout, one read of up to 1024 bytes each; a reply
	 * starting with server_features: is stored without that prefix. A timeout, or read returning
	 * -1 (which makes the String constructor throw), is printed and the next try runs.
	 */
	final void getFeatures() {
		if (app.getSocket() != null)
			for (int i = 0; i < 2; ++i) {
				try {
					app.getSocket().setSoTimeout(800);
					String model = Build.MODEL != null ? Build.MODEL
							: "EShareClient";
					String str = "getFeatures" + "\r\n" + model + "\r\n"
							+ "\r\n";
					app.getSocket().getOutputStream().write(str.getBytes());
					app.getSocket().getOutputStream().flush();
					byte[] buf = new byte[1024];
					InputStream input = app.getSocket().getInputStream();
					int nBytes = input.read(buf);
					String data = new String(buf, 0, nBytes);
					if ((data != null)
							&& (data.startsWith("server_features:"))) {
						data = data.replace("server_features:", "");
						app.setDeviceInfo(data);
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}

	/**
	 * The window uses the system-alert type, which Android shows only with the overlay permission.
	 */
	public ProgressDialog createProgressDialog(String message) {
		ProgressDialog pd = new ProgressDialog(this);
		Window dlgWin = pd.getWindow();
		dlgWin.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		pd.setMessage(message);
		pd.setIndeterminate(false);
		pd.setCancelable(true);
		return pd;
	}

	void startScan() {
		new Thread(new DeviceScanTask(this)).start();
	}

	/**
	 * One collection round: it binds the first free port from 48689 upward, with no limit, and
	 * keeps every reply until a 500 ms receive times out, finishing is set or another error
	 * occurs. foundDevices is not cleared, so entries persist between rounds and leave through
	 * their countdown.
	 */
	public void refreshDeviceList() {
		boolean bound = false;
		DatagramSocket socket = null;
		int port = 48689;
		do {
			try {
				socket = new DatagramSocket(port);
				socket.setReuseAddress(true);
				bound = true;
			} catch (SocketException e2) {
				++port;
			}
		} while (!bound);

		boolean sent = false;

		try {
			InetAddress dest = discoveryAddress();
			sendDiscoveryPacket(socket, dest);
			socket.setBroadcast(true);
			socket.setSoTimeout(500);
			sent = true;
		} catch (Exception e) {
			Log.i("robin", "finddevices send data failed");
		}
		// If the probe was not sent, receiving is skipped but the socket is still closed and
		// entries still age.
		if (sent)
			try {
				while (!this.finishing) {
					byte[] buf = new byte[1024];
					final DatagramPacket packet = new DatagramPacket(buf,
							buf.length);
					socket.receive(packet);
					String data = new String(packet.getData(), 0,
							packet.getLength());
					if (data.startsWith("ECloudBox516")) {
						String address = packet.getAddress().getHostAddress();
						if (!this.scannedAddresses.contains(address)) {
							String[] parts = data.split(":");
							WifiScanEntry entry = new WifiScanEntry(this,
									parts[1], address, parts[2], parts[3]);
							this.foundDevices.add(entry);
							this.scannedAddresses.add(address);
						}

						// Any reply, new or known, resets the countdown of each entry with that
						// address, compared ignoring case.
						Iterator iterator = this.foundDevices.iterator();
						while (iterator.hasNext()) {
							WifiScanEntry entry = (WifiScanEntry) iterator
									.next();
							if (entry.deviceIp.equalsIgnoreCase(address))
								entry.resetCountdown();
						}
					}
				}
			} catch (Exception e) {
			}
		try {
			socket.disconnect();
			socket.close();
		} catch (Exception e) {

		}

		// Selected entries are dropped every round; walking backward keeps lower indices valid
		// after each removal.
		for (int i = this.foundDevices.size() - 1; i >= 0; i--) {
			if (((WifiScanEntry) this.foundDevices.get(i)).selected) {
				this.foundDevices.remove(i);
			}
		}
		// Each remaining entry loses one count; at 5 or below it is removed with its address, so
		// the box can be found again as new.
		for (Iterator iterator = this.foundDevices.iterator(); iterator.hasNext();) {
			WifiScanEntry entry = (WifiScanEntry) iterator.next();
			entry.decrementCountdown();
			if (entry.getCountdown() <= 5) {
				this.scannedAddresses.remove(entry.deviceIp);
				this.foundDevices.remove(entry);
			}
		}
		this.messageHandler.sendEmptyMessage(0);
	}

	public void closeSocket() {
		udpSocket.disconnect();
		udpSocket.close();
		scanning = false;
	}

	/**
	 * finishing is set first so receive loops stop at their next check; the goodbye goes out
	 * before setConnection clears the app's socket.
	 */
	@Override
	public void finish() {
		finishing = true;
		sayBye();
		if (udpSocket != null) {
			closeSocket();
		}
		if (app != null)
			app.setConnection(null, null, 0);
		super.finish();
	}

	/**
	 * The scan starts before the Wi-Fi check, so it runs even while the network dialog is shown.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boxlist);
		setTitle(R.string.find_device);

		progressBar = ((ProgressBar) findViewById(R.id.finaprogressBar));
		app = (ContextApp) getApplication();
		reconnecting = getIntent().getBooleanExtra("isReconnect", false);
		wifiManager = ((WifiManager) getSystemService(Context.WIFI_SERVICE));
		initViews();
		startScan();
		if (!isWifiEnabled()) {
			showNetworkDialog();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(RESULT_CANCELED);
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * An unselected entry is a box. The TCP connect waits at most 1 s and its failure is only
	 * printed; the connect task still runs with the entry's address, port and name. A selected
	 * entry is a Wi-Fi network.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		WifiScanEntry item = (WifiScanEntry) deviceList.get(position);
		scanning = false;

		if (!item.selected) {
			try {
				Socket socket = new Socket();
				socket.connect(new InetSocketAddress(InetAddress.getByName(item.deviceIp), item.port), 1000);
				app.setConnection(socket, item.deviceIp, item.port);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// DeviceConnectTask receives this intent carrying the entry's address, port, name and
			// speaker port.
			Intent mainActivity = new Intent(this, FLyPlayMainActivity.class);
			mainActivity.putExtra("deviceIp", item.deviceIp);
			mainActivity.putExtra("devicePort", item.port);
			mainActivity.putExtra("deviceName", item.deviceName);
			mainActivity.putExtra("speakerPort", item.speakerPort);
			new DeviceConnectTask(this).execute(new Intent[] { mainActivity });
		} else {
			// A result with WEP counts as WEP, one with neither WEP nor WPA as open; a WPA network
			// sets neither flag.
			boolean open = false;
			boolean wep = false;
			ArrayList infos = new ArrayList();
			// Connection info: the BSSID first, then for an open network the open-network marker
			// and the SSID.
			infos.add(item.scanResult.BSSID);
			String ssid = item.scanResult.SSID;
			if (item.scanResult.capabilities.contains("WEP")) {
				wep = true;
			} else if (!item.scanResult.capabilities.contains("WPA")) {
				open = true;
			}
			List configuredNetworks = wifiManager.getConfiguredNetworks();
			for (Iterator iterator = configuredNetworks.iterator(); iterator.hasNext();) {
				WifiConfiguration config = (WifiConfiguration) iterator.next();
				// Saved configurations store the SSID wrapped in double quotes, so the scan SSID
				// is quoted before comparing. For an open network every match is removed.
				if (open && config.SSID.equalsIgnoreCase('"' + ssid + '"')) {
					int nId = wifiManager.updateNetwork(config);
					wifiManager.removeNetwork(nId);
				}
			}
			// Only open networks are joined; WEP and WPA entries keep their saved configurations.
			if (open) {
				infos.add("open-network");
				infos.add(item.scanResult.SSID);
				WifiConnector connector = new WifiConnector(this,
						createProgressDialog(getString(R.string.pleasewaitwifi)));
				connector.setCallback(new ScanStopper(this));
				connector.connect(infos, open, wep);
			}
		}
	}

	/**
	 * Empties both lists and posts message 0, so the next round finds every box afresh.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		this.scannedAddresses.clear();
		this.foundDevices.clear();
		this.messageHandler.sendEmptyMessage(0);
		scanning = false;

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (!isWifiEnabled()) {
			showNetworkDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		scanning = true;
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Needs the KILL_BACKGROUND_PROCESSES permission; any failure is ignored.
		try {
			manager.killBackgroundProcesses("com.zalletia.eshare");

		} catch (Exception ex) {
		}
	}
}
