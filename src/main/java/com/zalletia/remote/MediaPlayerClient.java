package com.zalletia.remote;

import com.zalletia.EcloudBrowser.ContextApp;

import java.io.IOException;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives the box's player over the app's shared socket. Commands are framed as RemotePlayer
 * frames them: a header line, the command lines and a blank line.
 */
public class MediaPlayerClient {
	private final ContextApp app;

	public MediaPlayerClient(ContextApp app) {
		this.app = app;
	}

	/**
	 * The box's player state: 1 idle, 8 paused, 9 playing, negative while no player is open. -6
	 * when there is no socket or the exchange fails.
	 */
	public int queryStatus() {
		try {
			String reply = send("MediaControl\r\ngetPlayerState \r\n\r\n", true);
			Matcher matcher = Pattern.compile("PlayerState:(-?\\d+)").matcher(reply);
			if (matcher.find())
				return Integer.valueOf(matcher.group(1));
		} catch (Exception e) {
		}
		return -6;
	}

	/**
	 * Has the box open and play the media. Returns 0 once sent, -6 with no socket or a failed
	 * write.
	 */
	public int playMedia(String url, String type, String title) {
		try {
			send("playMedia\r\n" + url + "\r\n" + type + "\r\n" + title + "\r\n\r\n", false);
			return 0;
		} catch (IOException e) {
			return -6;
		}
	}

	/** Forwards a key code, as RemotePlayer does with the volume keys. */
	public void sendKey(int keyCode) {
		try {
			send("KEYEVENT\r\n" + keyCode + "\r\n\r\n", false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String send(String command, boolean readReply) throws IOException {
		Socket socket = app.getSocket();
		if (socket == null)
			throw new IOException("not connected");
		socket.getOutputStream().write(command.getBytes());
		socket.getOutputStream().flush();
		if (!readReply)
			return null;
		byte[] buf = new byte[512];
		int n = socket.getInputStream().read(buf);
		return new String(buf, 0, n);
	}
}
