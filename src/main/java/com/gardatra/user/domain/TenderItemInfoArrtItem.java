/*
 * One attribute of a tender with getters and setters only. It joins the SubscribeItem shape (name,
 * multi, choices) with the values already chosen.
 */
package com.gardatra.user.domain;

import java.util.List;

/**
 * One attribute of a tender: its values to choose from and the ones chosen (selected_val).
 */
public class TenderItemInfoArrtItem {
	private String attr_id;
	private String attr_name;
	/**
	 * As in SubscribeItem, 1 means several values may be chosen and 0 means only one.
	 */
	private int multi;
	/**
	 * The choices reuse SubscribeValue: its own id, the attribute's id and the text shown.
	 */
	private List<SubscribeValue> value;
	/**
	 * Chosen values hold only an id and the text, so to find one among the choices, compare ids.
	 */
	private List<TenderItemInfoAttriButesItem> selected_val;

	public String getAttr_id() {
		return attr_id;
	}

	public void setAttr_id(String attr_id) {
		this.attr_id = attr_id;
	}

	public String getAttr_name() {
		return attr_name;
	}

	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}

	public int getMulti() {
		return multi;
	}

	public void setMulti(int multi) {
		this.multi = multi;
	}

	public List<SubscribeValue> getValue() {
		return value;
	}

	public void setValue(List<SubscribeValue> value) {
		this.value = value;
	}

	public List<TenderItemInfoAttriButesItem> getSelected_val() {
		return selected_val;
	}

	public void setSelected_val(List<TenderItemInfoAttriButesItem> selected_val) {
		this.selected_val = selected_val;
	}
}
