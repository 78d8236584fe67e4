package com.gardatra.user.domain;

import java.util.List;

/**
 * Holds one page of tenders under the field name "list".
 */
public class TenderList {
	/**
	 * The page's tenders; null until set, not an empty list.
	 */
	private List<TenderItem> list;

	public List<TenderItem> getList() {
		return list;
	}

	public void setList(List<TenderItem> list) {
		this.list = list;
	}
}
