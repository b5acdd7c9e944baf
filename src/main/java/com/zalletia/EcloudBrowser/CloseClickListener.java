/*
 * Closes the browser activity when its close control is clicked, returning to the screen beneath
 * it.
 */
package com.zalletia.EcloudBrowser;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final EcloudBrowserActivity activity;

    CloseClickListener(EcloudBrowserActivity activity){
        this.activity = activity;
    }
    
    public void onClick(View v) {
        activity.finish();
    }
}
