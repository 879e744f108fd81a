/*
 * Serializable data for one shop: its name, an image URL and the URL that
 * Electric_ShopListActivity opens when the shop is tapped. Any field may be null until it is set.
 */
package com.vee.platform.domain.co;

import java.io.Serializable;

/**
 * A shop of the platform's shop list.
 */
public class Shop implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String imgUrl;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
