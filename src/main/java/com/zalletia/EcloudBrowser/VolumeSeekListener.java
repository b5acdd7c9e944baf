/*
 * Sends the remote volume only when the user lets go of the volume bar, so each drag sends one
 * value rather than one per step.
 */
package com.zalletia.EcloudBrowser;

import android.widget.SeekBar;

final class VolumeSeekListener implements
        SeekBar.OnSeekBarChangeListener {
    final RemotePlayer player;

    VolumeSeekListener(RemotePlayer player) {
        this.player = player;

    }

    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        player.setVolume(seekBar.getProgress());
    }
}
