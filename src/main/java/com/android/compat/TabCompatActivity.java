package com.android.compat;

import android.os.Bundle;

/**
 * Base of activities with tabs. It holds the TabHelper for the running platform and keeps the
 * selected tab across recreation.
 */
public abstract class TabCompatActivity extends ActBarCompatActivity {

	TabHelper tabHelper;

	/**
	 * Creates and sets up the helper on the first call, so call this after setContentView.
	 */
	protected TabHelper getTabHelper() {
		if (tabHelper == null) {
			tabHelper = TabHelper.createInstance(this);
			tabHelper.setUp();
		}
		return tabHelper;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getTabHelper().onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		getTabHelper().onRestoreInstanceState(savedInstanceState);
	}
}
