/*
 * One-method callback contract; loginSuccess takes no arguments and returns nothing.
 */
package com.gardatra.user.interfaces;

public interface LoginNetInterface {
	public void loginSuccess();
}
