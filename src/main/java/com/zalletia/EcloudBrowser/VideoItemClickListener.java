package com.zalletia.EcloudBrowser;

import android.content.Intent;
import android.view.View;

import com.zalletia.online.TvChannel;

class VideoItemClickListener implements View.OnClickListener{
	final SiteAdapter	adapter;
	private final int position;
	VideoItemClickListener(SiteAdapter adapter,int position){
		this.adapter = adapter;
		this.position = position;
	}
	@Override 
	public void onClick(View v) {

		// The item is read through the grid's current adapter, so the position must be valid for
		// what the grid shows now. DEVID carries fragment.currentUrl.
		TvChannel item = (TvChannel)adapter.fragment.sitesGrid.getAdapter().getItem(position);
		if(item!=null){
			Intent android = new Intent(adapter.fragment.getActivity(),EcloudBrowserActivity.class);
			android.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			android.putExtra("DEVID",adapter.fragment.currentUrl);
			android.putExtra("URL",item.getUrl());
			adapter.fragment.startActivity(android);
		}
	}
	}
