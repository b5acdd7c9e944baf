package com.zalletia.bookmark;

/**
 * A saved page: its title and URL, with the id the store gave it.
 */
public class Bookmark {
	long id;
	private final String title;
	private final String url;

	public Bookmark(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
