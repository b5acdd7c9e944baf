/*
 * Applies RemotePlayer state to its screen on the handler's thread, picking the work by msg.what.
 * Message 0 updates the position display or reacts to negative status codes, 1 refreshes the
 * volume bar, and 2 sets the duration. All values are read from the player's fields, which are set
 * elsewhere before the message is sent.
 */
package com.zalletia.EcloudBrowser;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

class RemotePlayerHandler extends Handler {
		final RemotePlayer player;
		RemotePlayerHandler(RemotePlayer player)
		{
			this.player = player;
		}
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == 0) {
				if (player.currentPosition >= 0) {
					player.progressSeekBar.setProgress(player.currentPosition);

					// currentPosition is in milliseconds. For example, 125000 gives 125 s, which
					// is 2 min 5 s and shows "02:05". Minutes are not wrapped at 60, so 3725000
					// shows "62:05".
					int seconds = player.currentPosition / 1000;

					int minutes = seconds / 60;
					seconds %= 60;

					String minuteString = minutes < 10 ? "0" + minutes
							: "" + minutes;
					String secondString = seconds < 10 ? "0" + seconds : ""
							+ seconds;

					player.currentTimeView.setText(minuteString + ":"
							+ secondString);
				} else if ((player.currentPosition == -2)
						|| (player.currentPosition == -4)) {
					// nothing to do for these states
				} else if (player.currentPosition == -1) {
					Toast.makeText(player, R.string.checkout,
							Toast.LENGTH_LONG).show();
					player.finish();
				} else if (player.currentPosition == -3) {
					// Each -3 status adds one to playCount, and the player closes once the count
					// exceeds 2.
					++player.playCount;
					if (player.playCount > 2)
						player.finish();
				}
			} else if (msg.what == 1) {
				player.volumeSeekBar.setMax(player.maxVolume);
				player.volumeSeekBar.setProgress(player.currentVolume);
			} else if (msg.what == 2) {
				// The duration bar and label change only for a positive duration that differs from
				// lastSeek.
				if (player.lastSeek != player.duration && player.duration > 0) {
					player.progressSeekBar.setMax(player.duration);
					TextView time = (TextView) player.findViewById(R.id.time);
					time.setText(player.formatTime(player.duration));
				}
			}
			
		}
	}
