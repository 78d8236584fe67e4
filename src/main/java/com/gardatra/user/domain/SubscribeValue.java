package com.gardatra.user.domain;

import java.io.Serializable;

/**
 * One value of an attribute: its id, the attribute's id and the text shown.
 * Travels in an Intent (CheckActivity's title and data), so it is Serializable.
 */
public class SubscribeValue implements Serializable {
	/**
	 * Every field is a String, so the object serializes for the Intent; a field of a
	 * non-Serializable type would break that.
	 */
	private String id;
	private String attr_id;
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAttr_id() {
		return attr_id;
	}

	public void setAttr_id(String attr_id) {
		this.attr_id = attr_id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
