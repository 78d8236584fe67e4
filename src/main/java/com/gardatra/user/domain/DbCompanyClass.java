package com.gardatra.user.domain;

/**
 * A favourite kept on the phone: the saved item's JSON (company_message), its id
 * (c_id, also the row id), its kind (type "1" designer, "2" company, "3" picture) and
 * the user who saved it.
 */
public class DbCompanyClass {
	/**
	 * id and c_id each get the item's id by their own setter; nothing here keeps them equal.
	 */
	private String id;
	private String c_id;
	private String company_message;
	/**
	 * Kind as text, "1", "2" or "3"; compare with equals, not as numbers.
	 */
	private String type;
	private String uid;

	public void setId(String id) {
		this.id = id;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public String getCompany_message() {
		return company_message;
	}

	public void setCompany_message(String company_message) {
		this.company_message = company_message;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
