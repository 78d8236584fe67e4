package com.gardatra.user.domain;

import java.io.Serializable;

/**
 * One case picture: its id and the address of its top image.
 * Travels in an Intent (ImagePagerActivity's image_urls), so it is Serializable.
 */
public class cases implements Serializable {
	private String id;
	/**
	 * Address of the top image as text. Both fields are Strings, so the object serializes.
	 */
	private String top;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}
}
