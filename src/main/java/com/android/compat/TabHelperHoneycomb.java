package com.android.compat;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Shows the tabs in the platform ActionBar (API 11 and up).
 */
@SuppressLint("NewApi")
public class TabHelperHoneycomb extends TabHelper {

	private static final String STATE_TAB = "tab";

	private ActionBar actionBar;

	protected TabHelperHoneycomb(FragmentActivity activity) {
		super(activity);
	}

	@Override
	protected void setUp() {
		if (actionBar == null) {
			actionBar = mActivity.getActionBar();
			// Tabs are selected only in tab navigation mode, so it is set before any tab is added.
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			// The layout's own tab bar is for older platforms only.
			mActivity.findViewById(android.R.id.tabs).setVisibility(View.GONE);
		}
	}

	@Override
	public void addTab(CompatTab tab) {
		actionBar.addTab((ActionBar.Tab) tab.getTab());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_TAB, actionBar.getSelectedNavigationIndex());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		actionBar.setSelectedNavigationItem(savedInstanceState.getInt(STATE_TAB));
	}
}
