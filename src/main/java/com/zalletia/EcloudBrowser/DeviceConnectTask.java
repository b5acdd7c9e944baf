/*
 * Connects to a device over TCP in the background while a progress dialog is shown, then opens the
 * activity named by the caller's Intent or shows a retry toast. onPreExecute shows the dialog,
 * doInBackground passes the Intent array to connectDevice, and onPostExecute hands its 1 or 0
 * result to showResult, which dismisses the dialog. The socket is shared through the activity's
 * app object: any old one is closed first, and a new one is stored with setConnection before the
 * activity's getFeatures and sayHello run.
 */
package com.zalletia.EcloudBrowser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

class DeviceConnectTask extends AsyncTask{

			private ProgressDialog progressDialog;
			private Intent intent;
			private boolean connected;
			final FindDeviceActivity activity;
			DeviceConnectTask(FindDeviceActivity activity)
			{
				this.activity = activity;
			}
			/**
			 * Only the first Intent is read; missing port extras default to 2012 and 25123. The
			 * Intent is kept so showResult can start it after a successful connection.
			 */
			protected Integer connectDevice(final Intent... intents) {
				
				int devicePort = intents[0].getIntExtra(
						"devicePort", 2012);
				
				final String deviceName = intents[0]
						.getStringExtra("deviceName");
				final String deviceIp = intents[0]
						.getStringExtra("deviceIp");
				this.intent = intents[0];
				int speakerPort = intents[0].getIntExtra(
						"speakerPort", 25123);
				SharedPreferences settings = activity
						.getPreferences(Context.MODE_PRIVATE);
				// The device_config preference is set to false before every attempt, whatever the
				// outcome.
				settings.edit().putBoolean("device_config", false)
						.commit();
				connected = false;
			    
				Socket sock = activity.app.getSocket();
				// Each stream and the socket are closed in separate try blocks, so a failure on
				// one still lets the others close.
				if (null != sock) {
					try {
						sock.getOutputStream().close();
					} catch (Exception e1) {
					}
					try {
						sock.getInputStream().close();
					} catch (Exception e) {
					}
					try {
						sock.close();
					} catch (Exception e) {
					}
				}


				// tryCount runs from 0 to 3, giving at most four attempts, and the loop stops
				// early once the task is cancelled. An empty or null deviceIp skips every pass, so
				// the result is 0.
				for (int tryCount = 0; tryCount <= 3 && !this.isCancelled(); tryCount++) {
					if (!TextUtils.isEmpty(deviceIp)) {
						try {
							Socket socket = new Socket();
							// The connect waits at most 1000 ms, and reads on the new socket then
							// time out after 500 ms.
							socket.connect(
									new InetSocketAddress(
											InetAddress.getByName(deviceIp),
											devicePort), 1000);
							socket.setSoTimeout(500);
							activity.app.setConnection(socket, deviceIp, devicePort);
							activity.getFeatures();

							activity.sayHello();



						} catch (Exception e) {
							Log.e("ecloud", "the exception is:" + e.getMessage());
							// Any exception, including one from getFeatures or sayHello after the
							// socket was already stored, moves on to the next attempt.
							continue;
						}
						// Reached only when the whole attempt succeeded: message 2 goes to the
						// activity's handler, and the loop ends with connected set to true.
						activity.messageHandler.sendEmptyMessage(2);
						connected = true;
						break;
					}
				}
				return connected?1:0;
			}
			
			/**
			 * A result of 0 shows the retry toast; any other value starts the Intent saved by
			 * connectDevice.
			 */
			protected void showResult(Integer result) {
				progressDialog.dismiss();
				if(result == 0){
					Toast.makeText(activity,
							activity.getResources().getString(R.string.connect_err_try_again), Toast.LENGTH_SHORT).show();
				}
				else {
					activity.startActivity(this.intent);
					Log.i("ecloud","this is sucessful connected");
				}
				super.onPostExecute(result);
			}

			@Override
			protected Integer doInBackground(Object... params) {
				// The caller hands execute an Intent[] as the array itself, so params is that array.
				return connectDevice((Intent[])params);
			}
			
			
			@Override
			protected void onPostExecute(Object result) {
				showResult((Integer)result);
			}

			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(this.activity);
				progressDialog.setTitle(this.activity.getResources().getString(R.string.connecting));
				progressDialog.setMessage(this.activity.getResources().getString(R.string.pleasewaitwifi));
				progressDialog.setCancelable(true);
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				
				super.onPreExecute();
			}
		}
