/*
 * Pairs one attr_id with an array of val_id strings. The setter keeps the caller's own array, so
 * later edits to that array show through here.
 */
package com.gardatra.user.domain;

public class SendArrtItem {
	private String[] val_id;
	private String attr_id;
	public String[] getVal_id() {
		return val_id;
	}
	public void setVal_id(String[] val_id) {
		this.val_id = val_id;
	}
	public String getAttr_id() {
		return attr_id;
	}
	public void setAttr_id(String attr_id) {
		this.attr_id = attr_id;
	}
}
