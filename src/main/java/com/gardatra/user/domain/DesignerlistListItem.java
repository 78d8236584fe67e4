package com.gardatra.user.domain;

import java.io.Serializable;

/**
 * One designer of the designer list.
 * Travels in a Bundle (the map screen's "data"), so it is Serializable.
 */
public class DesignerlistListItem implements Serializable {
	/**
	 * Serializable holds while every field stays a String or a primitive, as now.
	 */
	private String uid;
	private String username;
	private String cover;
	/**
	 * Doubles, where CountyBean keeps text; 0.0 when nothing sets them.
	 */
	private double lat;
	private double lng;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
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
}
