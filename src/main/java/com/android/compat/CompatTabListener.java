/*
 * Callbacks reporting tab selection changes, each receiving a support-library FragmentTransaction
 * for fragment changes.
 */
package com.android.compat;

import android.support.v4.app.FragmentTransaction;

public interface CompatTabListener {

	void onTabReselected(CompatTab tab, FragmentTransaction ft);

	void onTabSelected(CompatTab tab, FragmentTransaction ft);
	
	void onTabUnselected(CompatTab tab, FragmentTransaction ft);

}
