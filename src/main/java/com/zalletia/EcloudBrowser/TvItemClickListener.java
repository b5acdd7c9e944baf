/*
 * Opens EcloudBrowserActivity for one TV tile. It looks up the TvChannel at its fixed position
 * through the grid view's current adapter, then passes the fragment's selectedSite as DEVID and
 * the channel URL as URL. A null item does nothing.
 */
package com.zalletia.EcloudBrowser;

import android.content.Intent;
import android.view.View;

import com.zalletia.online.TvChannel;

class TvItemClickListener implements View.OnClickListener{
	final TvGridAdapter	adapter;
	private final int position;
	TvItemClickListener(TvGridAdapter adapter,int position){
		this.adapter = adapter;
		this.position = position;
	}
	@Override 
	public void onClick(View v) {

		TvChannel item = (TvChannel)adapter.fragment.sitesGridView.getAdapter().getItem(position);
		if(item!=null){
			Intent intent = new Intent(adapter.fragment.getActivity(),EcloudBrowserActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("DEVID",adapter.fragment.selectedSite);
			intent.putExtra("URL",item.getUrl());
			adapter.fragment.startActivity(intent);
		}
	}
}
