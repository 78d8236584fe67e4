package com.gardatra.user.domain;

import java.util.List;

/**
 * Holds one page of messages under the field name "list".
 */
public class MessageLists {
	/**
	 * The page's messages; null until set, not an empty list.
	 */
	private List<MessageList> list;

	public List<MessageList> getList() {
		return list;
	}

	public void setList(List<MessageList> list) {
		this.list = list;
	}
}
