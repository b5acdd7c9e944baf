/*
 * Runs FindDeviceActivity with discovery aimed at this machine, giving its background work both
 * real and looper time, then reports what it found as text and as a PNG of the window.
 */
package com.zalletia.EcloudBrowser;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric, the app's host, launches FindDeviceActivity with discovery pointed at
 * this machine, runs its looper for start.seconds (10), prints the rows it lists and saves a
 * picture of the screen to start.picture (target/FindDeviceActivity.png). With the box stand-in
 * running: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // commit writes at once, so the address is in place before the activity is created below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("discovery_address", "127.0.0.1").commit();
        FindDeviceActivity activity = Robolectric.buildActivity(FindDeviceActivity.class).setup().get();
        // Each step moves the paused main looper 100 ms on its clock and sleeps 100 ms of real
        // time for the network threads; the default 10 gives 100 steps.
        for (int i = Integer.getInteger("start.seconds", 10) * 10; i > 0; i--) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        ListView list = activity.getListView();
        System.out.println(activity.getTitle() + ": " + list.getAdapter().getCount() + " box(es)");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the view to reuse asks the adapter for a fresh row each time.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.text1)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.text2)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // The window has its laid-out size after setup; the NATIVE graphics mode makes draw put
        // real pixels into the bitmap.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        String file = System.getProperty("start.picture", "target/FindDeviceActivity.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + file);
        activity.finish();
    }
}
