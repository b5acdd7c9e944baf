/*
 * Renders radio rows, each with a thumbnail and a title taken from the RadioItem objects that
 * OnlineItemAdapter supplies through getItem. A row layout is inflated only when no recycled view
 * is offered.
 */
package com.zalletia.EcloudBrowser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalletia.online.OnlineItemAdapter;
import com.zalletia.online.RadioItem;

/**
 * Rows come from the shared FragmentOnlineRadio.EMPTY_LIST handed to the base adapter.
 */
class RadioAdapter extends OnlineItemAdapter {
	final FragmentOnlineRadio fragment;
	public RadioAdapter(FragmentOnlineRadio fragment,Context context) {
		super(context, FragmentOnlineRadio.EMPTY_LIST);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// Items must be RadioItem instances, or the cast throws.
		RadioItem item = (RadioItem)getItem(position);
		if ( convertView == null ) {
			convertView=fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_online_item,
					null);
		}
		ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
		// An imageRes of 0 or below means no icon. Clearing the drawable stops a recycled row from
		// keeping the previous item's image.
		if (item.imageRes > 0) {
			thumbnail.setImageResource(item.imageRes);
		} else {
			thumbnail.setImageDrawable(null);
		}
		// No view holder is kept, so both findViewById lookups run on every bind.
		TextView titleview = (TextView) convertView.findViewById(R.id.title);
		titleview.setText(item.title);
	
	return convertView;
	}
}
