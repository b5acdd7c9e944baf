/*
 * Closes the device finder on click with finish alone, so its caller receives whatever result was
 * last set, or RESULT_CANCELED if none was.
 */
package com.zalletia.EcloudBrowser;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    
    final FindDeviceActivity activity;

    FinishClickListener(FindDeviceActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(View v) {
        activity.finish();
    }
}
