/*
 * Keeps the app-wide link to the remote device: one socket, the host and port it was opened for,
 * and a device-info string that the other screens read. setConnection closes any still-open
 * previous socket before storing and tuning the new one, and connect reuses the stored host and
 * port.
 */
package com.zalletia.EcloudBrowser;

import com.zalletia.remotedebug.RemoteDebugApplication;

import java.net.Socket;

public class ContextApp extends RemoteDebugApplication{
	private Socket socket;
	private String host;
	private int port;
	private String deviceInfo;
	public ContextApp(){
	}
	public Socket getSocket(){
		return socket;
	}
	public void setDeviceInfo(final String tmpDeviceInfo){
		deviceInfo = tmpDeviceInfo;
	}
	// Replaces the socket while keeping the current host and port
	public void connect(final Socket tmpSocket){
		setConnection(tmpSocket, host, port);
	}
	public void setConnection(final Socket tmpSocket, final String h, final int p){
		// An absent or already-closed old socket is left alone. A failure while closing is printed
		// and does not stop the swap.
		if(socket != null && !socket.isClosed()){
			try{
				socket.getInputStream().close();
				socket.getOutputStream().close();
				socket.close();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		socket = tmpSocket;
		host = h;
		port = p;
		// Nagle batching is turned off, and blocking reads time out after 500 ms. With a null
		// tmpSocket, null is still stored and these calls throw into the empty catch.
		try{
			socket.setTcpNoDelay(true);
			socket.setTrafficClass(20);
			socket.setSoTimeout(500);
		}
		catch(Exception ee){
		}
	}
	
	public String getHost(){
		return host;
	}
	
	public int getPort(){
		return port;
	}
	
	public String getDeviceInfo(){
		return deviceInfo;
	}
}
