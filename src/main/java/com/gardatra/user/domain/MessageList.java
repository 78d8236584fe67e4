/*
 * One message as plain getters and setters. Every field, add_time included, is kept as text and
 * never parsed here.
 */
package com.gardatra.user.domain;

/**
 * One message to the user; status "0" means unread.
 */
public class MessageList {
	private String id;
	/**
	 * A string, so a test for unread compares against the text "0", not the number 0.
	 */
	private String status;
	private String title;
	private String content;
	private String add_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
