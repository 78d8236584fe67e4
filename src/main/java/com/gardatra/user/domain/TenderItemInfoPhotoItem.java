package com.gardatra.user.domain;

/**
 * One photo of a tender: its id, address and caption.
 */
public class TenderItemInfoPhotoItem {
	private String id;
	/**
	 * The picture's address as text; title is its caption. Null until set.
	 */
	private String photo;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
