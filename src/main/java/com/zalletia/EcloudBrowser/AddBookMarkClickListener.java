/*
 * Opens the add-bookmark dialog activity on click and prefills it from the browser activity's last
 * navigation target (startUrl) and last received page title.
 */
package com.zalletia.EcloudBrowser;

import android.content.Intent;
import android.view.View;

final class AddBookMarkClickListener implements View.OnClickListener {
    final EcloudBrowserActivity activity;

    AddBookMarkClickListener(EcloudBrowserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity, addBookMarkDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each extra is added only when its field is set, so a null field sends no value under
        // that key.
        if (activity.startUrl != null) {          
            intent.putExtra("weburl", activity.startUrl);
        }
        if (activity.receivedTitle != null) {
            intent.putExtra("title", activity.receivedTitle);
        }
        activity.startActivity(intent);
    }
}
