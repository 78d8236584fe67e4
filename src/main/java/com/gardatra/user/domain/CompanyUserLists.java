package com.gardatra.user.domain;

import java.util.List;

/**
 * Holds one page of companies under the field name "list".
 */
public class CompanyUserLists {
	/**
	 * The page's companies; null until set, not an empty list.
	 */
	private List<CompanyUserInfo> list;

	public List<CompanyUserInfo> getList() {
		return list;
	}

	public void setList(List<CompanyUserInfo> list) {
		this.list = list;
	}
}
