/*
 * Started-only service, since onBind returns null. On creation it takes the application object,
 * clears the stopped flag and queues the first heartbeat message for HeartBeatHandler two seconds
 * later. onDestroy sets the stopped flag again.
 */
package com.zalletia.EcloudBrowser;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class HeartBeatServer extends Service
{

    ContextApp app;

    boolean stopped = true;

    private Handler heartHandler = new HeartBeatHandler(this);

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        app = (ContextApp)getApplication();
        stopped = false;
        heartHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onDestroy()
    {
        stopped = true;
        super.onDestroy();
    }

}
