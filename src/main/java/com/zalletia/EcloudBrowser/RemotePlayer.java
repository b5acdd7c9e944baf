/*
 * Remote control screen for media that plays on another device reached through the socket held by
 * ContextApp. Control methods write text commands framed as a header line, the command and a blank
 * line. Query methods then make a single read and pull values such as CurrentPosition,
 * MediaDuration and CurrentVolume out of the reply with regular expressions. They store those
 * values in fields and post numbered messages to uiHandler. initViews wires the buttons and seek
 * bars to listener objects and starts a background ProgressRunnable thread. finish sets the
 * finished flag and, when the caller asked for it, sends the remote side a finish command. Every
 * command shares one socket, so whichever call reads next receives the next reply.
 */
package com.zalletia.EcloudBrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemotePlayer extends Activity implements View.OnClickListener
{

    private String title;

    /**
     * Writes into formatBuilder, so formatTime has to clear that builder before each use.
     */
    private Formatter formatter;

    private StringBuilder formatBuilder;

    private ImageButton rewButton;

    private ImageButton ffwdButton;

    private ImageButton playButton;

    private ImageButton pauseButton;

    private ImageButton backButton;

    private ImageButton nextButton;

    private ImageButton loopButton;

    private ImageButton randomButton;

    private ImageButton loopOneButton;

    private TextView titleView;

    private ListView musicList;

    /**
     * Both are in milliseconds, as used by formatTime and seekTo, and are filled from reply text
     * by the query methods.
     */
    int currentPosition, duration;

    /**
     * Parsed from a "CurrentVolume:current/max" reply field, for example 7 and 15 from
     * "CurrentVolume:7/15".
     */
    int maxVolume, currentVolume;

    TextView currentTimeView;

    SeekBar progressSeekBar, volumeSeekBar;

    ContextApp app;

    /* 0/顺序循环，1/列表循环，2/随机循环. */
    private int loopMode = 1;

    /**
     * Started once in initViews with a ProgressRunnable that holds this activity.
     */
    private Thread progressThread;

    boolean running = true;

    private boolean isVideo = false;

    private boolean seeking = false;

    int playCount = 0;

    /**
     * Volatile so that a write made on one thread is seen by others; setVolume sets it only after
     * its command is written and flushed.
     */
    protected volatile boolean volumeChanged;

    /**
     * Volatile for the same reason; it is set in finish() just before the activity closes.
     */
    volatile boolean finished;

    private boolean finishOnExit;

    int lastSeek;

    volatile boolean keepAlive = true;

    Handler uiHandler = new RemotePlayerHandler(this);

    /**
     * Splits milliseconds into parts: 3725000 ms gives 3725 s, so 5 seconds, 2 minutes (62 % 60)
     * and 1 hour, giving "1:02:05". 125000 ms has no hours and gives "02:05". It needs formatter,
     * which initViews creates.
     */
    String formatTime(int timeMs)
    {
        int totalSeconds = timeMs / 1000;

        /* 秒. */
        int seconds = totalSeconds % 60;
        /* 分. */
        int minutes = (totalSeconds / 60) % 60;
        /* 小时. */
        int hours = totalSeconds / 3600;

        // The formatter appends to formatBuilder, so without this reset each result would contain
        // all earlier times.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format(
                "%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Frames the command as "MediaControl", the command plus a space, and a blank line. With no
     * socket it does nothing, and a write error is only printed, so callers never learn that a
     * command failed.
     */
    private void sendCommand(String command)
    {
        if (app.getSocket() != null) {
            try {
                command = "MediaControl\r\n" + command + " \r\n\r\n";
                app.getSocket().getOutputStream().write(command.getBytes());
                app.getSocket().getOutputStream().flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No space follows the position here, unlike in sendCommand. The value is sent as given, so
     * rew can send a negative position.
     */
    final void seekTo(int positionMs)
    {
        if (app.getSocket() != null) {
            try {
                String command = "MediaControl\r\nseekTo " + positionMs + "\r\n\r\n";
                app.getSocket().getOutputStream().write(command.getBytes());
                app.getSocket().getOutputStream().flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * volumeChanged is set only after the write succeeds, so a failed send leaves it unchanged.
     */
    final void setVolume(int volumePct)
    {
        if (app.getSocket() != null) {
            try {
                String command = "MediaControl\r\nsetVolume " + volumePct + "\r\n\r\n";
                app.getSocket().getOutputStream().write(command.getBytes());
                app.getSocket().getOutputStream().flush();
                volumeChanged = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs setContentView to have run, because every lookup reads the inflated remoteplayer
     * layout. Messages 1 and 2 are posted a second after setup.
     */
    private void initViews()
    {
        currentTimeView = (TextView)findViewById(R.id.time_current);

        pauseButton = (ImageButton)findViewById(R.id.pause);
        pauseButton.setOnClickListener(this);
        playButton = (ImageButton)findViewById(R.id.play);
        playButton.setOnClickListener(this);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        rewButton = (ImageButton)findViewById(R.id.rew);
        rewButton.setOnClickListener(this);
        ffwdButton = (ImageButton)findViewById(R.id.ffwd);
        ffwdButton.setOnClickListener(this);

        backButton = (ImageButton)findViewById(R.id.back);
        backButton.setOnClickListener(this);
        nextButton = (ImageButton)findViewById(R.id.next);
        nextButton.setOnClickListener(this);

        musicList = (ListView)findViewById(R.id.listmusic);

        loopOneButton = (ImageButton)findViewById(R.id.music_loop_one);
        loopOneButton.setOnClickListener(this);
        loopButton = (ImageButton)findViewById(R.id.music_loop);
        loopButton.setOnClickListener(this);
        randomButton = (ImageButton)findViewById(R.id.music_random);
        randomButton.setOnClickListener(this);

        volumeSeekBar = (SeekBar)findViewById(R.id.volumn_progress);
        volumeSeekBar.setProgress(0);
        progressSeekBar = (SeekBar)findViewById(R.id.mediacontroller_progress);
        progressSeekBar.setProgress(0);

        uiHandler.sendEmptyMessageDelayed(1, 1000);
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
        progressSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        progressThread = new Thread(new ProgressRunnable(this));
        progressThread.start();
        uiHandler.sendEmptyMessageDelayed(2, 1000);
    }

    /**
     * Returns 23 when there is no socket, the exchange fails, or the reply has no "version:"
     * field; a reply containing "version:25" gives 25.
     */
    final int getServerVersion()
    {
        int version = 23;
        if (app.getSocket() != null) {
            try {
                app.getSocket().getOutputStream().write("serverinfo\r\nserverinfo \r\n\r\n".getBytes());
                app.getSocket().getOutputStream().flush();
                byte buf[] = new byte[1024];
                // Only one read is made, so only what has arrived by then is parsed. A read of -1
                // at end of stream makes the String constructor throw, and the silent catch then
                // keeps the default.
                int n = app.getSocket().getInputStream().read(buf);
                String str = new String(buf, 0, n);
                Pattern p = Pattern.compile("version:(\\d+)");
                Matcher m = p.matcher(str);
                if (m.find()) {
                    version = Integer.valueOf(m.group(1));
                }
            } catch (Exception e) {
            }
        }
        return version;
    }

    /**
     * Expects the whole reply to be a bare number of up to 10 bytes. Any other text, a missing
     * socket or a failed read leaves 0. A reply of "-1" gives -1, which onKeyDown treats as not
     * playing.
     */
    final int getCurrentPosition()
    {
        int position = 0;
        if (app.getSocket() != null) {
            try {
                app.getSocket().getOutputStream().write("MediaControl\r\ngetCurrentPos \r\n\r\n".getBytes());
                app.getSocket().getOutputStream().flush();
                byte buf[] = new byte[10];
                int n = app.getSocket().getInputStream().read(buf);
                String str = new String(buf, 0, n);
                position = Integer.valueOf(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return position;
    }

    /**
     * Returns the position only and does not store it in currentPosition. As side effects it
     * updates volume and duration. For a reply "CurrentPosition:1500 CurrentVolume:7/15
     * MediaDuration:60000" it returns 1500, sets currentVolume 7, maxVolume 15 and duration 60000,
     * and posts messages 1 and 2.
     */
    final int queryPosition()
    {
        int position = 0;
        if (app.getSocket() != null) {
            try {
                String command = "MediaControl\r\ngetCurrentPosition \r\n\r\n";
                app.getSocket().getOutputStream().write(command.getBytes());
                app.getSocket().getOutputStream().flush();
                byte buf[] = new byte[512];
                int length = app.getSocket().getInputStream().read(buf);
                String string = new String(buf, 0, length);
                // The optional minus sign lets a negative position from the remote side through.
                Pattern p = Pattern.compile("CurrentPosition:(-?\\d+)");
                Matcher matcher = p.matcher(string);
                if (matcher.find()) {
                    position = Integer.valueOf(matcher.group(1));
                }
                p = Pattern.compile("CurrentVolume:(\\d+)/(\\d+)");
                matcher = p.matcher(string);
                if (matcher.find()) {
                    currentVolume = Integer.valueOf(matcher.group(1));
                    maxVolume = Integer.valueOf(matcher.group(2));
                    uiHandler.sendEmptyMessage(1);
                }
                p = Pattern.compile("MediaDuration:(\\d+)");
                matcher = p.matcher(string);
                if (matcher.find()) {
                    duration = Integer.valueOf(matcher.group(1));
                    uiHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return position;
    }

    /**
     * Same bare-number reply format and 10-byte limit as getCurrentPosition; any failure returns
     * 0.
     */
    final int getDuration()
    {
        int duration = 0;
        if (app.getSocket() != null) {
            try {
                app.getSocket().getOutputStream().write("MediaControl\r\ngetDuration \r\n\r\n".getBytes());
                app.getSocket().getOutputStream().flush();
                byte buf[] = new byte[10];
                int n = app.getSocket().getInputStream().read(buf);
                String str = new String(buf, 0, n);
                duration = Integer.valueOf(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * The local variable duration shadows the field, so the parsed duration is only returned.
     * Position and volume, by contrast, are stored in fields and their messages 0 and 1 are
     * posted.
     */
    final int getMediaDuration()
    {
        int duration = 0;
        if (app.getSocket() != null) {
            try {
                app.getSocket().getOutputStream().write("MediaControl\r\ngetMediaDuration \r\n\r\n".getBytes());
                app.getSocket().getOutputStream().flush();
                byte buf[] = new byte[1024];
                int n = app.getSocket().getInputStream().read(buf);
                String string = new String(buf, 0, n);
                Pattern p = Pattern.compile("CurrentPosition:(-?\\d+)");
                Matcher matcher = p.matcher(string);
                if (matcher.find()) {
                    currentPosition = Integer.valueOf(matcher.group(1));
                    uiHandler.sendEmptyMessage(0);
                }
                p = Pattern.compile("CurrentVolume:(\\d+)/(\\d+)");
                matcher = p.matcher(string);
                if (matcher.find()) {
                    currentVolume = Integer.valueOf(matcher.group(1));
                    maxVolume = Integer.valueOf(matcher.group(2));
                    uiHandler.sendEmptyMessage(1);
                }
                p = Pattern.compile("MediaDuration:(\\d+)");
                matcher = p.matcher(string);
                if (matcher.find()) {
                    duration = Integer.valueOf(matcher.group(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remoteplayer);
        app = (ContextApp)getApplication();
        title = getIntent().getStringExtra("Title");
        finishOnExit = getIntent().getBooleanExtra("needFinishPlay", false);
        isVideo = getIntent().getBooleanExtra("isvideo", false);
        titleView = (TextView)findViewById(R.id.musictitle);
        if (title != null && titleView != null) {
            titleView.setText(title);
        }
        // Runs after app is set, because setting up the listeners and the progress thread hands
        // them this activity.
        initViews();
        // Video mode hides the playlist, next and loop controls and keeps only play, seek and
        // volume.
        if (isVideo) {
            nextButton.setVisibility(View.GONE);
            loopButton.setVisibility(View.GONE);
            loopOneButton.setVisibility(View.GONE);
            randomButton.setVisibility(View.GONE);
            musicList.setVisibility(View.GONE);
        }

        playCount = 0;
    }

    /** 切换播放模式. */
    private void toggleLoopMode()
    {
        // Cycles 1, 2, 0, 1 starting from the default of 1. Each state sets only loopButton's
        // background and shows a toast.
        if (++loopMode > 2) {
            loopMode = 0;
        }
        switch (loopMode) {
            case 0:
                loopButton.setBackgroundResource(R.drawable.play_loop_spec);
                Toast.makeText(RemotePlayer.this, R.string.goon, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                loopButton.setBackgroundResource(R.drawable.play_loop_sel);
                Toast.makeText(RemotePlayer.this, R.string.keep, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(RemotePlayer.this, R.string.random, Toast.LENGTH_SHORT).show();
                loopButton.setBackgroundResource(R.drawable.play_random_sel);
                break;
            default:
                break;
        }
    }

    /**
     * Discards pending input until a read blocks for 500 ms or the stream ends. The timeout
     * exception is an IOException and ends the loop. This keeps stale replies from being parsed as
     * the answer to the next query. SO_TIMEOUT stays at 500 ms for all later reads on this socket.
     */
    void drainInput()
    {
        if (app.getSocket() != null) {
            byte[] buffer = new byte[1024];
            try {
                while (true) {
                    app.getSocket().setSoTimeout(500);
                    if (app.getSocket().getInputStream().read(buffer) < 0)
                        break;
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns the raw reply, at most 10 bytes, or "0/0" when there is no socket or the exchange
     * fails. Its command ends with a single line break instead of a blank line.
     */
    public String getVolume()
    {
        String result = "0/0";
        if (app.getSocket() != null) {
            try {
                app.getSocket().getOutputStream().write("MediaControl\r\ngetVolume \r\n".getBytes());
                app.getSocket().getOutputStream().flush();
                byte buf[] = new byte[10];
                int n = app.getSocket().getInputStream().read(buf);
                result = new String(buf, 0, n);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Also updates position and duration from the same reply and posts messages 0 and 2. It
     * returns "7/15" for a reply containing "CurrentVolume:7/15", the whole reply when that field
     * is missing, and "0/0" when there is no socket or the read fails first.
     */
    public String getCurrentVolume()
    {
        String result = "0/0";
        if (app.getSocket() != null) {
            try {
                app.getSocket().getOutputStream().write("MediaControl\r\ngetCurrentVolume \r\n\r\n".getBytes());
                app.getSocket().getOutputStream().flush();
                byte buf[] = new byte[1024];
                int n = app.getSocket().getInputStream().read(buf);
                String string = new String(buf, 0, n);
                result = string;
                Pattern p = Pattern.compile("CurrentPosition:(-?\\d+)");
                Matcher matcher = p.matcher(string);
                if (matcher.find()) {
                    currentPosition = Integer.valueOf(matcher.group(1));
                    uiHandler.sendEmptyMessage(0);
                }
                p = Pattern.compile("MediaDuration:(\\d+)");
                matcher = p.matcher(string);
                if (matcher.find()) {
                    duration = Integer.valueOf(matcher.group(1));
                    uiHandler.sendEmptyMessage(2);
                }
                p = Pattern.compile("CurrentVolume:(\\d+)/(\\d+)");
                matcher = p.matcher(string);
                if (matcher.find()) {
                    // group(0) is the whole match, so removing the prefix leaves just
                    // "current/max".
                    result = matcher.group(0).replace("CurrentVolume:", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public void onClick(View view)
    {
        // The three loop-mode buttons all advance the same cycle, whichever one is pressed.
        switch (view.getId()) {
            case R.id.music_loop:
                toggleLoopMode();
                break;
            case R.id.music_random:
                toggleLoopMode();
                break;
            case R.id.music_loop_one:
                toggleLoopMode();
                break;
            case R.id.rew:
                // Each skip first asks the remote side for the position: at 12000 ms, rewind seeks
                // to 7000 and fast forward to 17000.
                seekTo(getCurrentPosition() - 5000);
                break;
            case R.id.ffwd:
                seekTo(getCurrentPosition() + 5000);
                break;
            case R.id.pause:
                sendCommand("pause");
                // The play and pause buttons swap visibility, so only the action that applies next
                // is shown.
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                break;
            case R.id.play:
                sendCommand("play");
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                break;
            case R.id.back:
                // finish() below sends "finish" again when finishOnExit is set, so the command can
                // go out twice.
                sendCommand("finish");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key only records a result here and then falls through to super, which closes
        // the activity with that result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            // getCurrentPosition also returns 0 with no socket or on a failed read, so isPlaying
            // is false only when the remote side reports a negative position.
            if (getCurrentPosition() >= 0) {
                data.putExtra("isPlaying", true);
            } else {
                data.putExtra("isPlaying", false);
            }
            setResult(RESULT_OK, data);
        }
        // Volume keys are forwarded as a KEYEVENT carrying the numeric key code. Returning true
        // consumes them, so the local device volume does not change.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            try {
                if (app.getSocket() != null) {
                    String command = "KEYEVENT\r\n" + keyCode + "\r\n\r\n";
                    app.getSocket().getOutputStream().write(command.getBytes());
                    app.getSocket().getOutputStream().flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish()
    {
        // Only sends "finish" when the caller set needFinishPlay; otherwise the remote media keeps
        // playing after this screen closes.
        if (finishOnExit) {
            sendCommand("finish");
        }
        finished = true;
        super.finish();
    }

}
