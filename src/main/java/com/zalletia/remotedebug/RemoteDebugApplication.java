package com.zalletia.remotedebug;

import android.app.Application;

/**
 * Base class of the app's Application; it adds nothing of its own.
 */
public class RemoteDebugApplication extends Application {
}
