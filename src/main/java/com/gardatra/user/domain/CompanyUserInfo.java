/*
 * Plain holder for one company, read and written only through getters and setters with no checks
 * or defaults. A field the answer leaves out stays null, or 0.0 for lat and lng.
 */
package com.gardatra.user.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One decoration company, as the company list and api/company/find answer it.
 * Travels in a Bundle (the map screen's "data"), so it is Serializable.
 */
public class CompanyUserInfo implements Serializable {
	private String uid;
	private String name;
	private String logo;
	private String address;
	private String intro;
	/**
	 * Coordinates are doubles here, while CountyBean and UserDomain keep lat and lng as strings.
	 */
	private double lat;
	private double lng;
	/**
	 * Name/value detail rows. CompanyNature is Serializable too, so these rows can travel with the
	 * company when it goes into a Bundle.
	 */
	private List<CompanyNature> attr;
	/**
	 * The field and its accessors use the lower-case type name cases as it stands. Both ArrayList
	 * and cases are Serializable.
	 */
	private ArrayList<cases> cases;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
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

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public List<CompanyNature> getAttr() {
		return attr;
	}

	public void setAttr(List<CompanyNature> attr) {
		this.attr = attr;
	}

	public ArrayList<cases> getCases() {
		return cases;
	}

	public void setCases(ArrayList<cases> cases) {
		this.cases = cases;
	}
}
