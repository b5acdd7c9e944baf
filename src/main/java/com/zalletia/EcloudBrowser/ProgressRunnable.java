/*
 * Background loop for the remote player screen. It first drains pending socket input under a 500
 * ms timeout and picks the query methods by server version. Then, about every 950 ms, it polls
 * duration, position and volume, stores them on the player and sends messages 2, 0 and 1 to its UI
 * handler. It ends once finished is set.
 */
package com.zalletia.EcloudBrowser;

import java.net.SocketException;

final class ProgressRunnable implements Runnable {
    final RemotePlayer player;

    ProgressRunnable(RemotePlayer player) {
        this.player = player;
    }

    public void run() {
        // If reading the socket's current timeout fails, this 3000 ms is the value restored after
        // draining.
        int timeout = 3000;
        // Use a short timeout while draining pending input, then restore it
        if (player.app.getSocket() != null) {
            try {
                timeout = player.app.getSocket().getSoTimeout();
                player.app.getSocket().setSoTimeout(500);
                player.drainInput();
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        // Versions above 22 use getMediaDuration, queryPosition and getCurrentVolume, and older
        // ones use getDuration, getCurrentPosition and getVolume; the choice is made once for the
        // whole loop.
        player.keepAlive = player.getServerVersion() > 22;
        
        if (player.app.getSocket() != null) {
            try {
                player.app.getSocket().setSoTimeout(timeout);
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

        while (!player.finished) {
            try {
                Thread.sleep(950);
                if (player.keepAlive) {
                    try {
                        player.duration = player.getMediaDuration();
                        player.uiHandler.sendEmptyMessage(2);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        player.duration = player.getDuration();
                        player.uiHandler.sendEmptyMessage(2);
                    } catch (Exception e) {
                    }
                }
                // Position polling is skipped while running is false, which the progress seek
                // listener sets for the length of a drag, so polling does not overwrite
                // currentPosition mid-drag.
                if (player.running) {
                    if (player.keepAlive) {
                        try {
                            player.currentPosition = player.queryPosition();
                            player.uiHandler.sendEmptyMessage(0);
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            player.currentPosition = player.getCurrentPosition();
                            player.uiHandler.sendEmptyMessage(0);
                        } catch (Exception e) {
                        }
                    }
                }
                // Volume is polled only while the volume bar's max is below 10 or volumeChanged is
                // set, and a successful read clears the flag.
                if (player.volumeSeekBar.getMax() < 10
                        || player.volumeChanged) {
                    if (player.keepAlive) {
                        try {
                            // The reply is parsed as current/max: for example "7/15" gives
                            // currentVolume 7 and maxVolume 15. A malformed reply throws and is
                            // skipped, which leaves volumeChanged set so the read is tried again
                            // next round.
                            String[] val = player.getCurrentVolume().split("/");
                            player.currentVolume = Integer.valueOf(val[0]);
                            player.maxVolume = Integer.valueOf(val[1]);
                            player.uiHandler.sendEmptyMessage(1);
                            player.volumeChanged = false;
                        } catch (Exception e) {
                        }
                    } else {
                        try {
                            String[] val = player.getVolume().split("/");
                            player.currentVolume = Integer.valueOf(val[0]);
                            player.maxVolume = Integer.valueOf(val[1]);
                            player.uiHandler.sendEmptyMessage(1);
                            player.volumeChanged = false;
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
