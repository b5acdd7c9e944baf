package com.zalletia.online;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the online list adapters: rows are the items of the list last set.
 */
public abstract class OnlineItemAdapter extends BaseAdapter {
	private List items;

	public OnlineItemAdapter(Context context, List items) {
		this.items = items;
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
}
