package com.gardatra.user.domain;

import java.io.Serializable;

/**
 * One name/value row of a company's details (its "attr" list).
 */
public class CompanyNature implements Serializable {
	/**
	 * The row's label; value holds its text. Both stay null until set.
	 */
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
