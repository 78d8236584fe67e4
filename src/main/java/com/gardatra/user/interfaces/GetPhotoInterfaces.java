/*
 * Callback contract: getPhoto is handed a photo File, and change takes no arguments.
 */
package com.gardatra.user.interfaces;

import java.io.File;

public interface GetPhotoInterfaces {
	public void getPhoto(File mCurrentPhotoFile);

	public void change();
}
