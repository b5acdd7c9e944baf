/*
 * Closes the add-bookmark dialog activity on click without saving anything typed into its fields.
 */
package com.zalletia.EcloudBrowser;

import android.view.View;

class BookMarkCancelListener implements View.OnClickListener {
    final addBookMarkDialog dialog;

    BookMarkCancelListener(addBookMarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.finish();
    }
}
