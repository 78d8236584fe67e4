/*
 * Details of one tender as plain getters and setters: text fields for the contact, the address and
 * the home, plus two lists. One list carries the photos, the other the attributes with their
 * chosen values. Nothing here checks a value or fills a default, so a field the answer leaves out
 * stays null.
 */
package com.gardatra.user.domain;

import java.util.ArrayList;

/**
 * The details of one tender, with its photos and attributes.
 */
public class TenderItemInfo {
	private String name;
	private String mobile;
	private String addr;
	private String home_name;
	private String area;
	/**
	 * The city id is a string here, while CountyBean's id is an int.
	 */
	private String city_id;
	private String order_num;
	private String intro;
	/**
	 * Each photo is an id, an image address and a caption.
	 */
	private ArrayList<TenderItemInfoPhotoItem> photos;
	/**
	 * Each entry pairs an attribute's choices (value) with the values picked (selected_val).
	 */
	private ArrayList<TenderItemInfoArrtItem> attrs;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getHome_name() {
		return home_name;
	}

	public void setHome_name(String home_name) {
		this.home_name = home_name;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public ArrayList<TenderItemInfoPhotoItem> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<TenderItemInfoPhotoItem> photos) {
		this.photos = photos;
	}

	public ArrayList<TenderItemInfoArrtItem> getAttrs() {
		return attrs;
	}

	public void setAttrs(ArrayList<TenderItemInfoArrtItem> attrs) {
		this.attrs = attrs;
	}
}
