/*
 * Plain holder of a designer's page with getters and setters only. Unlike DesignerlistListItem, it
 * has no uid or coordinates and is not Serializable.
 */
package com.gardatra.user.domain;

import java.util.ArrayList;

/**
 * A designer's homepage: name, address, intro, company and cases.
 */
public class DesignerlistInfo {
	private String username;
	private String address;
	private String intro;
	private String company_name;
	/**
	 * Uses the same cases type as CompanyUserInfo, each entry an id and the address of a top
	 * image.
	 */
	private ArrayList<cases> cases;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public ArrayList<cases> getCases() {
		return cases;
	}

	public void setCases(ArrayList<cases> cases) {
		this.cases = cases;
	}
}
