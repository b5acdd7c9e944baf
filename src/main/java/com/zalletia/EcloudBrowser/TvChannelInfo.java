package com.zalletia.EcloudBrowser;

/**
 * A channel's title and URL with its icon.
 */
class TvChannelInfo {
		int imageId;
		String title;
		String url;
		final FragmentOnlineTV fragment;
		public TvChannelInfo(FragmentOnlineTV fragment,String title, String url, int imageId) {
			this.fragment=fragment;
			this.imageId = imageId;
			this.title = title;
			this.url = url;
		}
	}
