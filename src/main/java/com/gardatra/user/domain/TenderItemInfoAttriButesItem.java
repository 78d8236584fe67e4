package com.gardatra.user.domain;

/**
 * One chosen value of a tender's attribute.
 */
public class TenderItemInfoAttriButesItem {
	/**
	 * Id of the chosen value, paired with its shown text.
	 */
	private String id;
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
