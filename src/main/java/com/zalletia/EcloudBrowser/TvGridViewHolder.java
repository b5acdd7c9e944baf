/*
 * Holds a TV grid tile's image and title views so TvGridAdapter can rebind recycled tiles without
 * looking them up again.
 */
package com.zalletia.EcloudBrowser;

import android.widget.ImageView;
import android.widget.TextView;

public  class TvGridViewHolder {
	ImageView 	thumbnail;
	TextView	titleView;
    final TvGridAdapter adapter;
    public TvGridViewHolder(TvGridAdapter adapter)
    {
    	this.adapter = adapter;
    }
    }
