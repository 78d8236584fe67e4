package com.gardatra.user.domain;

import java.util.List;

/**
 * One attribute a decoration request asks about: its name, whether it takes several
 * values (multi 1) or one (multi 0), and the values to choose from.
 */
public class SubscribeItem {
	private String name;
	/**
	 * 1 allows several values, 0 one; other numbers get no meaning here.
	 */
	private int multi;
	private List<SubscribeValue> value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMulti() {
		return multi;
	}

	public void setMulti(int multi) {
		this.multi = multi;
	}

	public List<SubscribeValue> getValue() {
		return value;
	}

	public void setValue(List<SubscribeValue> value) {
		this.value = value;
	}
}
