/*
 * Holds an info list of ChooserAddressListBomain entries behind a getter and setter; the list
 * stays null until set.
 */
package com.gardatra.user.domain;

import java.util.List;

public class ChooserAddressListSBomain {
	private List<ChooserAddressListBomain> info;

	public List<ChooserAddressListBomain> getInfo() {
		return info;
	}

	public void setInfo(List<ChooserAddressListBomain> info) {
		this.info = info;
	}
}
