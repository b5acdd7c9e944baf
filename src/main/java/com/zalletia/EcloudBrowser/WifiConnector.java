/*
 * Joins a Wi-Fi network chosen by the user. It builds a WifiConfiguration for an open, WEP or
 * pre-shared-key network, adds and enables it through WifiManager, and registers a
 * WifiStateReceiver for supplicant, Wi-Fi state and connectivity broadcasts while a progress
 * dialog is shown. Status messages are loaded from resources in the constructor. networkId keeps
 * the id returned by addNetwork, and receiverRegistered records whether the receiver has been
 * registered.
 */
package com.zalletia.EcloudBrowser;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

public class WifiConnector {

	Context context;
	WifiManager wifiManager;
	private ProgressDialog progressDialog;
	private IntentFilter intentFilter;
	String connectedMsg;
	private String disconnectedMsg;
	private String disconnectedMsg3;
	String disconnectedMsg2;
	private String pleaseWaitMsg;
	private String connectingMsg;
	private boolean pending = false;
	private String password = "";
	WifiConfiguration wifiConfig;
	boolean receiverRegistered = false;
	int	networkId;
	/**
	 * The receiver is given this connector so it can reach its messages, dialog and fields.
	 */
	BroadcastReceiver wifiReceiver = new WifiStateReceiver(this);
	ScanStopCheck callback;
	public WifiConnector(Context context, ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
		this.connectedMsg = this.context.getResources().getString(R.string.wificonnected);
		this.disconnectedMsg =this.context.getResources().getString(R.string.wifidisconnected);
		this.disconnectedMsg2 =this.context.getResources().getString(R.string.wifidisconnected2);
		this.disconnectedMsg3 =this.context.getResources().getString(R.string.wifidisconnected3);
		this.pleaseWaitMsg =this.context.getResources().getString(R.string.pleasewaitwifi);
		this.connectingMsg = this.context.getResources().getString(R.string.connecting);
		this.receiverRegistered = false;
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		intentFilter = new IntentFilter();
		// The two supplicant actions are given as raw action strings next to the WifiManager and
		// ConnectivityManager constants.
		intentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
		intentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}



	/**
	 * Accepts only keys of 10, 26 or 58 characters that are all hex digits. For example,
	 * "0123456789abcdef0123456789" (26) passes, while "abcdefghij" (10) fails the hex check.
	 */
	private static boolean isWepHexKey(String str) {
		int numDigits =str.length();
		if (numDigits != 10 && numDigits != 26 && numDigits != 58) {
			return false;
		}
		return isHexString(str);
	}

	private static boolean isHexString(String str) {
		// Scans from the last character and stops at the first non-hex one; an empty string would
		// give true.
		for (int i = str.length() - 1; i >= 0; i--) {
			char c = str.charAt(i);
			if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f'))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Shows the dialog only if it is not already showing, so repeated calls are harmless.
	 */
	void showProgress() {
		if (progressDialog != null) {
			if (!progressDialog.isShowing())
				progressDialog.show();
		}
	}

	public void addAndEnableNetwork(WifiConfiguration wc) {
		   if (wc != null) {  
			      // addNetwork returns -1 when the configuration is rejected; that id is still
			      // stored and passed on. The true argument to enableNetwork asks the system to
			      // disable other networks.
			      networkId = wc.networkId = wifiManager.addNetwork(wc);  
			      boolean ret = wifiManager.enableNetwork(wc.networkId, true);  
			       
			      Log.e("devlog","wifi::::"+networkId+"ret:"+ret);
			}  

	}
	public void setCallback(ScanStopCheck callback){
		this.callback = callback;
	}
	/**
	 * params must hold Strings in the order BSSID, password, SSID; openNetwork takes precedence
	 * over isWep.
	 */
	public void connect(ArrayList params, boolean openNetwork,
			boolean isWep) {
		final String bssid = (String) params.get(0); 
		password = (String) params.get(1);
		final String ssid = (String) params.get(2);
		Log.e("devlog","ssid:"+bssid +"ssid"+ssid+openNetwork+isWep);
		if (openNetwork) {
			wifiConfig = new WifiConfiguration();
			// WifiConfiguration expects a plain SSID wrapped in double quotes.
			wifiConfig.SSID = "\"" + ssid + "\"";
			wifiConfig.BSSID = bssid;
			wifiConfig.status = WifiConfiguration.Status.ENABLED;
			wifiConfig.priority = 1;
			wifiConfig.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.NONE);
			wifiConfig.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			wifiConfig.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wifiConfig.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.NONE);

			// On this path the dialog is shown before the network is added, and the receiver is
			// registered after it is enabled.
			showProgress();
			networkId = wifiManager.addNetwork(wifiConfig);
			wifiManager.enableNetwork(networkId, true);
			context.registerReceiver(wifiReceiver, intentFilter);
			receiverRegistered = true;

		} else {
			wifiConfig = new WifiConfiguration();
			wifiConfig.SSID = "\"" + ssid + "\"";
			wifiConfig.BSSID = bssid;
			if (isWep) {
				// A hex WEP key is stored bare, and any other key is quoted as ASCII. For example,
				// "12345abcde" stays as it is, while "secret" becomes "\"secret\"".
				if (isWepHexKey(password)) {
					Log.d("xxx", "HEX = True!");
					wifiConfig.wepKeys[0] = password;
				} else {
					Log.d("xxx", "HEX = False!");
					wifiConfig.wepKeys[0] = "\"" + password + "\"";
				}
				wifiConfig.wepTxKeyIndex = 0;
				wifiConfig.allowedKeyManagement
						.set(WifiConfiguration.KeyMgmt.NONE);
				wifiConfig.allowedKeyManagement
						.set(WifiConfiguration.KeyMgmt.NONE);
				wifiConfig.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.WEP40);
				wifiConfig.allowedGroupCiphers
						.set(WifiConfiguration.GroupCipher.WEP104);
				wifiConfig.allowedAuthAlgorithms
						.set(WifiConfiguration.AuthAlgorithm.OPEN);
				wifiConfig.allowedAuthAlgorithms
						.set(WifiConfiguration.AuthAlgorithm.SHARED);
				wifiConfig.priority = 1;
			} else {
				// A null password or one shorter than 8 characters shows the message and returns,
				// before any network is added or receiver registered.
				if((password != null)&&(password.length()<8)||password == null)
				{
					Toast.makeText(context,context.getResources().getString(R.string.wifidisconnected3) , Toast.LENGTH_SHORT).show();
					return;
				}
				wifiConfig.preSharedKey = "\"" + password + "\"";
			}
			// On the WEP and PSK paths the dialog appears only after the network is added and the
			// receiver registered.
			addAndEnableNetwork(wifiConfig);  
			context.registerReceiver(wifiReceiver, intentFilter);
			receiverRegistered = true;
			showProgress();
			Log.e("devlog", "regester the receiver.................");
		}

	}
	/**
	 * Dismisses without checking whether the dialog is showing.
	 */
	void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			Log.e("devlog", "dissmiss the progress");
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

}
