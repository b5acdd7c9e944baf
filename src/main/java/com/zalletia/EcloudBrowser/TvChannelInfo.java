package com.zalletia.EcloudBrowser;

/**
 * A channel's title and URL with its place in the sort order.
 */
class TvChannelInfo {
		int sortOrder;
		String title;
		String url;
		final FragmentOnlineTV fragment;
		public TvChannelInfo(FragmentOnlineTV fragment,String title, String url, int i) {
			this.fragment=fragment;
			this.sortOrder = i;
			this.title = title;
			this.url = url;
		}
	}
