/*
 * Holds a list of SendArrtItem entries in a package-private field named array, also reachable by
 * getter and setter.
 */
package com.gardatra.user.domain;

import java.util.List;

public class SendArrtList {
	List<SendArrtItem> array;

	public List<SendArrtItem> getArray() {
		return array;
	}

	public void setArray(List<SendArrtItem> array) {
		this.array = array;
	}
	
}
