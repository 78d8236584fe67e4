/*
 * Callback that receives a picked area's id, description, parent id and level.
 */
package com.gardatra.user.interfaces;

public interface AreaPickViewInterface {
	void refreshArea(String areaid, String areadesc, String parent_id, int level);
}
