package com.zalletia.online;

/**
 * A radio category or station: a category has no url, a station plays its url.
 */
public class RadioItem {
	public int imageRes;
	public String categoryId;
	public String title;
	public String url;

	public RadioItem(String categoryId, String title, String url) {
		this.categoryId = categoryId;
		this.title = title;
		this.url = url;
	}
}
