/*
 * Abstract tab host whose factory and newTab both choose Honeycomb or Eclair classes by the
 * runtime API level. Subclasses implement setUp, adding tabs, and saving and restoring tab state
 * through a Bundle.
 */
package com.android.compat;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class TabHelper {

	protected FragmentActivity mActivity;

	protected TabHelper(FragmentActivity activity) {
		mActivity = activity;
	}
	
    public static TabHelper createInstance(FragmentActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new TabHelperHoneycomb(activity);
        } else {
            return new TabHelperEclair(activity);
        }
    }

    /**
     * Uses the same API-level check as createInstance, so on a given device the tabs match the
     * helper's family.
     */
    public CompatTab newTab(String tag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new CompatTabHoneycomb(mActivity, tag);
        } else {
            return new CompatTabEclair(mActivity, tag);
        }
    }
	
    
    protected abstract void setUp();
    
    public abstract void addTab(CompatTab tab);
    
    protected abstract void onSaveInstanceState(Bundle outState);
	
    protected abstract void onRestoreInstanceState(Bundle savedInstanceState);
}
