/*
 * Runs the tabs through the layout's TabHost on platforms without ActionBar tabs. setUp finds the
 * TabHost and registers this helper for tab changes. addTab labels each CompatTabEclair's TabSpec
 * and makes this helper its content factory. On every change, one support transaction unselects
 * the old tab and selects the new one, found by tag. The current tab is saved and restored by its
 * tag.
 */
package com.android.compat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the tabs in the layout's TabHost (below API 11). The tabs' fragments sit in the tab
 * content, so each tab's own content is an empty view.
 */
public class TabHelperEclair extends TabHelper implements TabHost.OnTabChangeListener,
		TabHost.TabContentFactory {

	private static final String STATE_TAB = "tab";

	private TabHost tabHost;
	/**
	 * Lets onTabChanged find the CompatTab for a tag; adding a second tab with the same tag
	 * replaces the first in the map.
	 */
	private Map<String, CompatTab> tabs = new HashMap<String, CompatTab>();
	/**
	 * Null until the first change, so the first selection has no tab to unselect.
	 */
	private CompatTab selectedTab;

	protected TabHelperEclair(FragmentActivity activity) {
		super(activity);
	}

	@Override
	protected void setUp() {
		// The guard lets setUp be called more than once without registering the listener again.
		if (tabHost == null) {
			tabHost = (TabHost) mActivity.findViewById(android.R.id.tabhost);
			// A TabHost found by findViewById, rather than owned by a TabActivity, must be set up
			// before tabs are added.
			tabHost.setup();
			tabHost.setOnTabChangedListener(this);
		}
	}

	@Override
	public void addTab(CompatTab tab) {
		tabs.put(tab.getTag(), tab);
		// Only a CompatTabEclair's getTab returns a TabSpec; any other tab fails this cast.
		TabHost.TabSpec spec = (TabHost.TabSpec) tab.getTab();
		// Reads the text and icon as they are now; setting them after addTab doesn't change the
		// indicator.
		spec.setIndicator(tab.getText(), tab.getIcon());
		spec.setContent(this);
		// The first tab added is selected at once, through onTabChanged.
		tabHost.addTab(spec);
	}

	@Override
	public View createTabContent(String tag) {
		// Empty on purpose: the listeners put the fragments into android.R.id.tabcontent
		// themselves.
		return new View(mActivity);
	}

	@Override
	public void onTabChanged(String tag) {
		// One transaction carries both the detach of the old tab and the attach of the new one, so
		// they are committed together.
		FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
		if (selectedTab != null) {
			selectedTab.getCallback().onTabUnselected(selectedTab, ft);
		}
		selectedTab = tabs.get(tag);
		selectedTab.getCallback().onTabSelected(selectedTab, ft);
		ft.commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved as a tag, for example "all", so restoring calls setCurrentTabByTag("all"), which
		// fires onTabChanged for that tab.
		outState.putString(STATE_TAB, tabHost.getCurrentTabTag());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		tabHost.setCurrentTabByTag(savedInstanceState.getString(STATE_TAB));
	}
}
