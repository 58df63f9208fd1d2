/*
 * Abstract action bar wrapper whose factory picks a native-ActionBar implementation on Honeycomb
 * or newer, or a custom-layout implementation on older versions. setUp is expected to run before
 * the title, home-up and hide calls.
 */
package com.android.compat;

import android.os.Build;
import android.support.v4.app.FragmentActivity;

public abstract class ActBarHelper {

	protected FragmentActivity activity;

	public ActBarHelper(FragmentActivity activity){
		this.activity = activity;
	}
	
	public static ActBarHelper createInstance(FragmentActivity activity) {
        // The check happens at runtime against the device's API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new ActBarHelperHoneycomb(activity);
        } else {
            return new ActBarHelperEclair(activity);
        }
    }

    protected abstract void setUp();
    
	public abstract void setTitle(int resId);
	
	public abstract void setTitle(CharSequence title);
	
	public abstract void setDisplayHomeAsUpEnabled(boolean showHomeAsUp);
	
	public abstract void hide();
	
}
