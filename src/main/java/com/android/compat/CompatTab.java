/*
 * Version-neutral tab that holds its activity and an identifying tag. Its abstract setters return
 * the tab so calls can be chained. Subclasses expose the underlying platform tab through getTab,
 * and the attached fragment, listener, icon and text through getters.
 */
package com.android.compat;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public abstract class CompatTab{
	
	final FragmentActivity mActivity;
	/**
	 * Fixed at construction and returned unchanged by getTag.
	 */
	final String mTag;
	
	protected CompatTab(FragmentActivity activity, String tag) {
		mActivity = activity;
		mTag = tag;
	}
	
	public String getTag() {
        return mTag;
    }
	
	public abstract CompatTab setTabListener (CompatTabListener listener);
	
	public abstract Object getTab();
	
	public abstract CompatTab setFragment(Fragment fragment);
	
	public abstract Fragment getFragment();
	
	public abstract CompatTabListener getCallback();
	
	public abstract CompatTab setIcon(int resId);
	
	public abstract Drawable getIcon();
	
	public abstract CompatTab setText(int resId);
	
	public abstract CharSequence getText();
	
}
