/*
 * Landscape player for one fixed stream address, shown in a VideoView with a MediaController and a
 * progress bar. onCreate builds the views and registers this activity as a listener. onStart posts
 * message 0 to VideoPlayerHandler when a URI is set. Player events are forwarded as numbered
 * messages: 1 and 3 when the player is prepared, and 2 on completion.
 */
package com.zalletia.EcloudBrowser;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class VideoPlayer extends Activity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener
{

    private MediaController mediaController;

    VideoView videoView;

    private int duration;

    int seekPosition = -1;

    Uri videoUri;

    private volatile boolean buffering;

    ProgressBar progressBar;

    private Handler handler = new VideoPlayerHandler(this);

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent)
    {
    }

    @Override
    public void onCompletion(MediaPlayer player)
    {
        Log.e("example_dev", "onCompletion...........");
        handler.sendEmptyMessage(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        videoUri = Uri.parse("mms://mediasrv2.iptv.xmg.com.cn/xinwen");
        setContentView(R.layout.videoplayer);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        videoView = (VideoView)findViewById(R.id.video_view);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.requestFocus();
        buffering = false;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra)
    {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player)
    {
        Log.e("example_dev", "hello onPrepared...........");
        // Seek and buffering listeners are attached here, through the MediaPlayer this callback
        // passes in, since VideoView offers no setters for them.
        player.setOnSeekCompleteListener(this);
        player.setOnBufferingUpdateListener(this);
        // Stored in milliseconds before messages 1 and 3 are posted.
        duration = player.getDuration();
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(3);
        buffering = false;
    }

    @Override
    public void onSeekComplete(MediaPlayer player)
    {
    }

    @Override
    protected void onStart()
    {
        // onCreate always sets videoUri, so message 0 is posted on every start, including each
        // return from the background.
        if (videoUri != null) {
            handler.sendEmptyMessage(0);
        }
        super.onStart();
    }

}
