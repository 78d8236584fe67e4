/*
 * Holds an info list of CountyBean entries, which stays null until setInfo is called.
 */
package com.gardatra.user.domain;

import java.util.List;

public class ProvinceList {
	private List<CountyBean> info;

	public List<CountyBean> getInfo() {
		return info;
	}

	public void setInfo(List<CountyBean> info) {
		this.info = info;
	}

	

}
