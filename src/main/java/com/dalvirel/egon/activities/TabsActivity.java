package com.dalvirel.egon.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.android.compat.CompatTab;
import com.android.compat.CompatTabListener;
import com.android.compat.TabCompatActivity;
import com.android.compat.TabHelper;
import com.dalvirel.egon.R;
import com.dalvirel.egon.fragments.AllFragment;
import com.dalvirel.egon.fragments.ElementsFragment;
import com.dalvirel.egon.fragments.SettingsFragment;

/**
 * The main screen: the favourite group, all groups and element types, and the settings, one tab
 * each. The selected tab's fragment is shown in the tab content.
 */
public class TabsActivity extends TabCompatActivity implements CompatTabListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabs);

		getActBarHelper().setTitle(R.string.app_name);

		TabHelper tabHelper = getTabHelper();
		// A null content is the favourite group.
		tabHelper.addTab(tabHelper.newTab("favorite").setText(R.string.favorite)
				.setFragment(ElementsFragment.newInstance(null)).setTabListener(this));
		tabHelper.addTab(tabHelper.newTab("all").setText(R.string.all)
				.setFragment(new AllFragment()).setTabListener(this));
		tabHelper.addTab(tabHelper.newTab("settings").setText(R.string.settings)
				.setFragment(new SettingsFragment()).setTabListener(this));
	}

	@Override
	public void onTabSelected(CompatTab tab, FragmentTransaction ft) {
		// After recreation the FragmentManager holds the tab's fragment already, and it is used
		// in place of the new one.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab.getTag());
		if (fragment == null) {
			ft.add(android.R.id.tabcontent, tab.getFragment(), tab.getTag());
		} else {
			tab.setFragment(fragment);
			ft.attach(fragment);
		}
	}

	@Override
	public void onTabUnselected(CompatTab tab, FragmentTransaction ft) {
		ft.detach(tab.getFragment());
	}

	@Override
	public void onTabReselected(CompatTab tab, FragmentTransaction ft) {
	}

}
