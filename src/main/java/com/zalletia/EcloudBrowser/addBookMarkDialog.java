/*
 * An activity dialog for saving a bookmark. It fills the address and title fields from the
 * launching Intent's "weburl" and "title" extras. Its cancel and OK buttons get
 * BookMarkCancelListener and BookMarkSaveListener, each built with this activity, which gives them
 * the fields and bookmarkStore.
 */
package com.zalletia.EcloudBrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalletia.bookmark.BookmarkStore;

import java.util.concurrent.TimeUnit;

public class addBookMarkDialog extends Activity{
	private Button cancelButton,okButton;
	EditText	addressField;
	EditText	titleField;
	BookmarkStore bookmarkStore;
	private long lastToastTime;
	

	/**
	 * Shows a toast only if more than 3 s have passed since the last one shown. lastToastTime
	 * starts at 0, so the first call always shows. For calls at t, t+2 s and t+3.5 s, the first
	 * and third show; a skipped call does not reset the timer.
	 */
	void showToast(String msg) {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastToastTime > TimeUnit.SECONDS.toMillis(3)) {
			lastToastTime = currentTime;
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browser_add_bookmark);
		bookmarkStore = new  BookmarkStore(this);
		Intent intent = getIntent();
		String weburl = intent.getStringExtra("weburl");
		String title = intent.getStringExtra("title");
		addressField = (EditText) findViewById(R.id.address);
		titleField = (EditText) findViewById(R.id.title);

		cancelButton = (Button) findViewById(R.id.cancel);
		okButton = (Button) findViewById(R.id.OK);
		// A missing extra gives null, which the text fields show as empty.
		addressField.setText(weburl);
		titleField.setText(title);
		cancelButton.setOnClickListener(new BookMarkCancelListener(this));
		okButton.setOnClickListener(new BookMarkSaveListener(this));
	}
}
