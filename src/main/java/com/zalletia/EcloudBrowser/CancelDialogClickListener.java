/*
 * Handles a dialog button in the device finder by ending it with RESULT_CANCELED, so its caller
 * sees no device chosen; which button was pressed is ignored.
 */
package com.zalletia.EcloudBrowser;

import android.app.Activity;
import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final FindDeviceActivity activity;

    CancelDialogClickListener(FindDeviceActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog,
            int which) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
