/*
 * Holds a list of cases in a field named list, reached through getCases and setCases.
 */
package com.gardatra.user.domain;

import java.util.List;

public class CompanyCases {
	private List<cases> list ;

	public List<cases> getCases() {
		return list;
	}

	public void setCases(List<cases> cases) {
		this.list = cases;
	}
	
}
