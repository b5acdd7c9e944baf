/*
 * Caches a bookmark row's title and URL text views so BookMarkAdapter can refill recycled rows
 * without searching the layout again.
 */
package com.zalletia.EcloudBrowser;

import android.widget.TextView;

class BookMarkViewHolder {
	final BookMarkAdapter adapter;
	TextView titleView;
	TextView urlView;
	BookMarkViewHolder(BookMarkAdapter adapter){
		this.adapter = adapter;
	}
}
