package com.zalletia.EcloudBrowser;

import android.net.wifi.ScanResult;

/**
 * A box found by the scan, with two ports parsed from strings and a countdown starting at 10; a
 * selected entry stands for a scanned Wi-Fi network.
 */
class WifiScanEntry {
		String deviceName;
		String deviceIp;
		int port;
		int speakerPort;
		boolean selected;
		int countdown;
		ScanResult scanResult;
		final FindDeviceActivity activity;
		WifiScanEntry(FindDeviceActivity activity, String deviceName,
				String deviceIp, String devicePort, String speakerPort) {
			this.activity = activity;
			this.deviceName = deviceName;
			this.deviceIp = deviceIp;
			this.selected = false;
			this.countdown = 10;

			// A non-numeric or null devicePort leaves port at 0; the same applies to speakerPort
			// below.
			try {
				this.port = Integer.valueOf(devicePort).intValue();
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}

			try {
				this.speakerPort = Integer.valueOf(speakerPort).intValue();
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
