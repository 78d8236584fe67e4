/* Stand-in for xUtils 2's DbException (not served): the checked error of DbUtils, wrapping what
 * SQLite or reflection threw. */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
