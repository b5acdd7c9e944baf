package com.zalletia.EcloudBrowser;

/**
 * A video's title and URL with its place in the sort order.
 */
class SiteEntry {
	int sortOrder;
	String title;
	String url;
	final FragmentOnlineVideo fragment;
	public SiteEntry(FragmentOnlineVideo fragment,String title, String url, int i) {
		this.fragment=fragment;
		this.sortOrder = i;
		this.title = title;
		this.url = url;
	}
}
