/*
 * Caches a row's title and URL text views for a DeviceListAdapter row, together with a reference
 * to that adapter.
 */
package com.zalletia.EcloudBrowser;

import android.widget.TextView;

class ViewHolderWithOuter{
	
		TextView titleView;
		TextView urlView;
		final DeviceListAdapter outer;
		ViewHolderWithOuter(DeviceListAdapter outer){
			this.outer =outer;
		}
}
