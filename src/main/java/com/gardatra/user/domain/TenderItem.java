/*
 * Plain holder of one row of the tender list. Every field is a string except status.
 */
package com.gardatra.user.domain;

/**
 * One published decoration request (tender) of the user's list.
 */
public class TenderItem {
	private String id;
	private String order_num;
	private String start_time;
	/**
	 * An int here, while MessageList and UserDomain keep status as a string, so compare it as a
	 * number.
	 */
	private int status;
	private String addr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
