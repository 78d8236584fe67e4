package com.gardatra.user.domain;

import java.util.List;

/**
 * One group of the city index: the index letter ("key") and its cities ("value").
 */
public class ChooserAddressListBomain {
	private String key;
	/**
	 * The cities under key; null until set, so check it before iterating.
	 */
	private List<ChooserAddressBomain> value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public List<ChooserAddressBomain> getValue() {
		return value;
	}

	public void setValue(List<ChooserAddressBomain> value) {
		this.value = value;
	}
}
