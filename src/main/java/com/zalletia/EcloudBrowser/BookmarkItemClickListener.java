package com.zalletia.EcloudBrowser;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalletia.bookmark.Bookmark;

class BookmarkItemClickListener implements AdapterView.OnItemClickListener{
		final FragmentOnlineBookMark	fragment;
		BookmarkItemClickListener(FragmentOnlineBookMark fragment)
		{
			this.fragment = fragment;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {		
			// Opens the browser on the clicked bookmark's URL with DEVID 0. The position indexes
			// fragment.bookmarks directly, so the list and the adapter must share the same order.
			Intent android=new Intent(	fragment.getActivity(),EcloudBrowserActivity.class);
			android.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			android.putExtra("DEVID",0);
			android.putExtra("URL",((Bookmark) fragment.bookmarks.get(position)).getUrl());
			fragment.startActivity(android);
			
		}
			
}
