package com.gardatra.user.domain;

import java.util.List;

/**
 * Holds one page of designers under the field name "list".
 */
public class Designerlist {
	/**
	 * The page's designers; null until set, not an empty list.
	 */
	private List<DesignerlistListItem> list;

	public List<DesignerlistListItem> getList() {
		return list;
	}

	public void setList(List<DesignerlistListItem> list) {
		this.list = list;
	}
}
