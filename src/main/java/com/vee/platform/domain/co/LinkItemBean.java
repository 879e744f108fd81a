/*
 * Serializable data for one link: id, title, image file name, URL, category and image URL. Each
 * field has a plain getter and setter with no checks, so any of them may be null.
 */
package com.vee.platform.domain.co;

import java.io.Serializable;

/**
 * One link of the platform's link lists: the home page, the front page and the add-link list.
 */
public class LinkItemBean implements Serializable {

	/**
	 * Fixed at 1, so serialized copies still read after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String imageFileName;
	private String url;
	private String category;
	private String imgUrl;

	/**
	 * Leaves every field null, for code that fills the bean through its setters.
	 */
	public LinkItemBean() {
	}

	/**
	 * Note the argument order: id, image file name, then title. url, category and imgUrl stay null
	 * until set.
	 */
	public LinkItemBean(String id, String imageFileName, String title) {
		this.id = id;
		this.imageFileName = imageFileName;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
