/*
 * Bare activity whose onCreate only runs the base class setup.
 */
package com.gardatra.user.activity;

import android.os.Bundle;

public class ZxingActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
