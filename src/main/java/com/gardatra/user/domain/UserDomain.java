/*
 * The logged-in user as plain getters and setters. Every field is kept as a string, numbers and
 * coordinates included, and none is parsed or checked here, so a field the answer leaves out stays
 * null.
 */
package com.gardatra.user.domain;

/**
 * The logged-in user, as api/user/login answers it in "info".
 */
public class UserDomain {
	private String id;
	private String email;
	private String tags;
	private String username;
	private String cover;
	/**
	 * City id as a string, the same as TenderItemInfo.city_id.
	 */
	private String city_id;
	private String intro;
	/**
	 * Longitude and latitude are strings here, unlike the double fields of CompanyUserInfo and
	 * DesignerlistListItem, so they must be parsed before any arithmetic. Note that lng is
	 * declared before lat in this class.
	 */
	private String lng;
	private String lat;
	/**
	 * score and score_level are both strings. Comparing them as strings orders "10" before "9", so
	 * parse them before comparing by size.
	 */
	private String score;
	private String uc_uid;
	private String score_level;
	/**
	 * A string, unlike TenderItem's int status.
	 */
	private String status;
	private String cate;
	private String last_ip;
	private String birthday;
	/**
	 * Stored as received, without the 11-digit check that ToolHelper.isMobileNO makes.
	 */
	private String mobile;
	private String province;
	private String gender;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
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

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUc_uid() {
		return uc_uid;
	}

	public void setUc_uid(String uc_uid) {
		this.uc_uid = uc_uid;
	}

	public String getScore_level() {
		return score_level;
	}

	public void setScore_level(String score_level) {
		this.score_level = score_level;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public String getLast_ip() {
		return last_ip;
	}

	public void setLast_ip(String last_ip) {
		this.last_ip = last_ip;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
