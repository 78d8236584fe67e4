package com.gardatra.user.domain;

import java.util.List;

/**
 * The "info" list is read and written through getValue and setValue.
 */
public class ChooserAddressListSBomain {
	private List<ChooserAddressListBomain> info;

	public List<ChooserAddressListBomain> getValue() {
		return info;
	}

	public void setValue(List<ChooserAddressListBomain> value) {
		this.info = value;
	}
}
