package com.zalletia.EcloudBrowser;

/**
 * A video site's title and URL with its icon.
 */
class SiteEntry {
	int imageId;
	String title;
	String url;
	final FragmentOnlineVideo fragment;
	public SiteEntry(FragmentOnlineVideo fragment,String title, String url, int imageId) {
		this.fragment=fragment;
		this.imageId = imageId;
		this.title = title;
		this.url = url;
	}
}
