package com.gardatra.user.domain;

/**
 * The city shown on the first page, kept on the phone as one row (company_message).
 */
public class DbCityList {
	/** The row's key; DbUtils fills and reads it. */
	private int id;
	private String c_id;
	private String company_message;
	private String uid;

	/**
	 * Only setters exist here; the values are written and stored as they stand.
	 */
	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public void setCompany_message(String company_message) {
		this.company_message = company_message;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
