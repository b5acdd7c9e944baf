package com.zalletia.EcloudBrowser;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a grid cell's thumbnail and title, stored in the cell's tag.
 */
public  class VideoGridViewHolder {
	ImageView 	thumbnail;
	TextView	titleView;
    final VideoGridAdapter adapter;
    public VideoGridViewHolder(VideoGridAdapter adapter)
    {
    	this.adapter = adapter;
    }
    }
