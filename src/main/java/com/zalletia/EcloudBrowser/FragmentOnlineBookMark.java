/*
 * Lists the saved bookmarks, deletes one through its context menu, and reloads them from
 * BookmarkStore after each delete and on resume. Each reload reassigns the bookmarks field rather
 * than changing the old list, and the adapter, which is given the fragment itself, is notified
 * afterwards.
 */
package com.zalletia.EcloudBrowser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalletia.bookmark.Bookmark;
import com.zalletia.bookmark.BookmarkStore;

import java.util.ArrayList;

public class FragmentOnlineBookMark extends Fragment {
	private ListView listView;

	private BookmarkStore bookmarkStore;

	private BookMarkAdapter bookmarkAdapter;
	ArrayList bookmarks;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_online, container, false);
		listView = (ListView) view.findViewById(R.id.list);
		bookmarkStore = new BookmarkStore(getActivity());
		bookmarks = bookmarkStore.getBookmarks();

		bookmarkAdapter = new BookMarkAdapter(FragmentOnlineBookMark.this,
				getActivity());
		listView.setAdapter(bookmarkAdapter);
		listView.setOnCreateContextMenuListener(new BookMarkContextMenuListener(
				FragmentOnlineBookMark.this));
		listView.setOnItemClickListener(new BookmarkItemClickListener(
				FragmentOnlineBookMark.this));
		return view;

	}

	/**
	 * Every context item deletes, whichever was picked; menuInfo.position indexes the current
	 * bookmarks list, so it must match the row order the adapter shows.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		bookmarkStore.deleteBookmark(((Bookmark) bookmarks.get(menuInfo.position)).getId());
		bookmarks = bookmarkStore.getBookmarks();
		bookmarkAdapter.notifyDataSetChanged();
		return super.onContextItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the store each time the fragment resumes.
		bookmarks = bookmarkStore.getBookmarks();
		bookmarkAdapter.notifyDataSetChanged();

	}
}
