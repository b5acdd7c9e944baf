/*
 * Holds a video grid tile's image and title views so SiteAdapter can rebind recycled tiles without
 * looking them up again.
 */
package com.zalletia.EcloudBrowser;

import android.widget.ImageView;
import android.widget.TextView;

public  class VideoGridViewHolder {
	ImageView 	thumbnail;
	TextView	titleView;
    final SiteAdapter adapter;
    public VideoGridViewHolder(SiteAdapter adapter)
    {
    	this.adapter = adapter;
    }
    }
