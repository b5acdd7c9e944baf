/*
 * Sends a heartbeat over the app's shared socket about once a second, using a Handler that reposts
 * to itself. When a write fails with a SocketException, it reconnects to the host and port stored
 * in the app. Each handled message schedules the next one 1000 ms later while server.stopped is
 * false, so a single first message starts the loop and setting stopped ends it.
 */
package com.zalletia.EcloudBrowser;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

class HeartBeatHandler extends Handler {
		final HeartBeatServer	server;
		HeartBeatHandler(HeartBeatServer server)
		{
			this. server = server;
		}
		@Override
		public void handleMessage(Message msg) {
				if (server.app != null){
				Socket sock = server.app.getSocket();
				if (sock != null) {
					try {
						// The command is two CRLF-terminated lines; these ASCII characters encode
						// to one byte each in the default charset.
						String heartbeatCmd = "HeartBeat\r\nlive\r\n";
						sock.getOutputStream().write(heartbeatCmd.getBytes());
						sock.getOutputStream().flush();
					} catch (IOException e) {
						// on a broken connection, close the old socket and reconnect
						if (e instanceof SocketException && !server.stopped  ) {
							if (server.app.getSocket() != null && !server.app.getSocket().isClosed())
								try {
									server.app.getSocket().getInputStream().close();
									server.app.getSocket().getOutputStream().close();
									server.app.getSocket().close();
								} catch (Exception e1) {
									e1.printStackTrace();
								}

							sock = new Socket();
							try {
								// The reconnect waits up to 3000 ms, and the new socket gets the
								// same 500 ms read timeout as the first connection. Failures are
								// only printed, so the next heartbeat repeats the cycle.
								sock.connect(new InetSocketAddress(
										InetAddress.getByName(server.app
												.getHost()), server.app
												.getPort()), 3000);
								sock.setSoTimeout(500);

								server.app.connect(sock);

							} catch (UnknownHostException e1) {
								e1.printStackTrace();
							} catch (SocketException e2) {
								e2.printStackTrace();
							} catch (Exception e3) {
								e3.printStackTrace();
							}

						}
					}
				}

			}
			// The next beat is scheduled even when app or its socket is null, so the loop keeps
			// running until stopped.
			if(!server.stopped)
				sendEmptyMessageDelayed(0, 1000L);
		}

	}
