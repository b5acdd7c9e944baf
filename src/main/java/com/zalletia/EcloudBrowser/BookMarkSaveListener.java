/*
 * Saves the title and address typed into the bookmark dialog as a new Bookmark in the dialog's
 * store, then closes the dialog.
 */
package com.zalletia.EcloudBrowser;

import android.text.TextUtils;
import android.view.View;

import com.zalletia.bookmark.Bookmark;

class BookMarkSaveListener implements View.OnClickListener {
    final addBookMarkDialog dialog;

    BookMarkSaveListener(addBookMarkDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = null;
        // An empty title or URL is rejected.
        if (TextUtils.isEmpty(dialog.titleField.getText())) {
            dialog.showToast("标题不能为空!");
            return;
        } else {
            name = dialog.titleField.getText().toString();
        }

        String url = null;
        if (TextUtils.isEmpty(dialog.addressField.getText())) {
            dialog.showToast("网址不能为空!");
            return;
        } else {
            url = dialog.addressField.getText().toString();
        }

        // Duplicates are found by URL alone: a known URL shows a toast and closes the dialog
        // without adding, so the stored title of an existing bookmark is never replaced.
        if (dialog.bookmarkStore.contains(url)) {
            dialog.showToast("已保存的书签!");
            dialog.finish();
        } else {
            Bookmark bookmark = new Bookmark(name, url);
            dialog.bookmarkStore.add(bookmark);
            dialog.finish();
        }
    }
}
