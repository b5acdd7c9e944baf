/*
 * Shows the fragment's bookmarks list as rows of a list view, with each bookmark's title and URL.
 * A row is inflated only when no recycled view is offered. Its two text views are then kept in a
 * BookMarkViewHolder stored as the view's tag, so later rebinds skip the findViewById lookups.
 */
package com.zalletia.EcloudBrowser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalletia.bookmark.Bookmark;

public class BookMarkAdapter extends BaseAdapter{

	private Context context;
	final FragmentOnlineBookMark	fragment;
	public BookMarkAdapter(FragmentOnlineBookMark fragment,Context context)
	{
		this.context =context;
		this.fragment =fragment;
	}
	@Override
	public int getCount() {
		// The count is read from fragment.bookmarks on every call, so the list view follows
		// changes to that list once it is notified.
		return fragment.bookmarks.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; rows and clicks index fragment.bookmarks directly
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		BookMarkViewHolder	holder;
		if(view == null){
			holder = new BookMarkViewHolder(this);
			LayoutInflater factory = LayoutInflater.from(context);
			view = factory.inflate(R.layout.bookmark_item, null);
			 holder.titleView = (TextView)view.findViewById(R.id.webTitle);
		     holder.urlView = (TextView)view.findViewById(R.id.weburl);
		     view.setTag(holder);
		} else {
			  holder = (BookMarkViewHolder)view.getTag();
		}
		 // Each entry is cast to Bookmark, so the list must hold only Bookmark objects or a
		 // ClassCastException is thrown here.
		 holder.titleView.setText(((Bookmark) fragment.bookmarks.get(position)).getTitle());
		 holder.urlView.setText(((Bookmark) fragment.bookmarks.get(position)).getUrl());
		return view;
	}
	
}
