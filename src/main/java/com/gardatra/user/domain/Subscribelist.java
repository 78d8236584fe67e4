/*
 * Holds an info list of SubscribeItem entries, null until setInfo stores one.
 */
package com.gardatra.user.domain;

import java.util.List;

public class Subscribelist {
	private List<SubscribeItem> info ;

	public List<SubscribeItem> getInfo() {
		return info;
	}

	public void setInfo(List<SubscribeItem> info) {
		this.info = info;
	}
	

}
