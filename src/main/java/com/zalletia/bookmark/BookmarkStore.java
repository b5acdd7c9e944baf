package com.zalletia.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Keeps the bookmarks in SQLite, in the order they were added.
 */
public class BookmarkStore extends SQLiteOpenHelper {

	public BookmarkStore(Context context) {
		super(context, "bookmarks.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList getBookmarks() {
		ArrayList bookmarks = new ArrayList();
		Cursor cursor = getReadableDatabase().query("bookmark",
				new String[] { "_id", "title", "url" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			Bookmark bookmark = new Bookmark(cursor.getString(1), cursor.getString(2));
			bookmark.id = cursor.getLong(0);
			bookmarks.add(bookmark);
		}
		cursor.close();
		return bookmarks;
	}

	public void deleteBookmark(long id) {
		getWritableDatabase().delete("bookmark", "_id = ?", new String[] { String.valueOf(id) });
	}

	public boolean contains(String url) {
		Cursor cursor = getReadableDatabase().query("bookmark", new String[] { "_id" },
				"url = ?", new String[] { url }, null, null, null);
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	public void add(Bookmark bookmark) {
		ContentValues values = new ContentValues();
		values.put("title", bookmark.getTitle());
		values.put("url", bookmark.getUrl());
		getWritableDatabase().insert("bookmark", null, values);
	}
}
