/*
 * Shows the drag position of the remote player's progress bar as a time, pauses position polling
 * during a drag and seeks when the drag ends.
 */
package com.zalletia.EcloudBrowser;

import android.widget.SeekBar;

final class ProgressSeekListener implements
        SeekBar.OnSeekBarChangeListener {
    final RemotePlayer player;

    ProgressSeekListener(RemotePlayer player) {
        this.player = player;

    }

    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Progress is in milliseconds: 125400 gives pos 125, minute 2 and second 5, shown as
        // "02:05". Minutes are not capped at 59.
        int pos = progress / 1000;
        int minute = pos / 60;
        int second = pos % 60;
        String result = "";
        result += (minute < 10) ? "0" + minute : "" + minute;
        result += ":";
        result += (second < 10) ? "0" + second : second;
        player.currentTimeView.setText(result);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        player.running = false;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        player.seekTo(seekBar.getProgress());
        player.running = true;
    }
}
