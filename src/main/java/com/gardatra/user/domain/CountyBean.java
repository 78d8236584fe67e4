package com.gardatra.user.domain;

/**
 * One province, city or county of api/city/citylinkage, with the centre of a city.
 */
public class CountyBean {
	private int id;
	private String name;
	/**
	 * Centre coordinates kept as text, unlike the doubles elsewhere; parse before use. Null until
	 * set.
	 */
	private String lat;
	private String lng;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
