/*
 * Opens EcloudBrowserActivity for a tapped bookmark, passing its URL under "URL" and 0 under
 * "DEVID". The click position indexes fragment.bookmarks directly, so it relies on that list's
 * order matching the adapter's rows.
 */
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
			Intent intent=new Intent(	fragment.getActivity(),EcloudBrowserActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("DEVID",0);
			intent.putExtra("URL",((Bookmark) fragment.bookmarks.get(position)).getUrl());
			fragment.startActivity(intent);
			
		}
			
}
