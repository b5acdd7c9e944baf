package com.zalletia.EcloudBrowser;

import android.net.wifi.ScanResult;

/**
 * A scanned network with two ports parsed from strings and a countdown starting at 10.
 */
class WifiScanEntry {
		String ssid;
		String bssid;
		int port;
		int secondaryPort;
		boolean selected;
		int countdown;
		ScanResult scanResult;
		final FindDeviceActivity activity;
		WifiScanEntry(FindDeviceActivity activity, String ssid,
				String bssid, String type1, String type2) {
			this.activity = activity;
			this.ssid = ssid;
			this.bssid = bssid;
			this.selected = false;
			this.countdown = 10;

			// A non-numeric or null type1 leaves port at 0; the same applies to secondaryPort
			// below.
			try {
				this.port = Integer.valueOf(type1).intValue();
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}

			try {
				this.secondaryPort = Integer.valueOf(type2).intValue();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		public void resetCountdown() {
			countdown = 10;
		}

		/**
		 * Post-decrement means 0 becomes -1; the next call sees -1 and resets it to 0.
		 */
		public void decrementCountdown() {
			if (countdown-- < 0)
				countdown = 0;
		}

		public int getCountdown() {
			return countdown;
		}
};
