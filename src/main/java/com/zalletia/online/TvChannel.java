package com.zalletia.online;

/**
 * One entry of an online list: the site or channel's icon, name and web address.
 */
public class TvChannel {
	private int imageId;
	private String name;
	private String url;

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
