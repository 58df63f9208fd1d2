/*
 * Wraps an ActionBar.Tab for API 11 and up. The text and icon go straight onto the platform tab
 * and are read back from it. The class registers itself as the tab's platform listener. On each
 * selection event it opens a support FragmentTransaction, hands it to the CompatTabListener, and
 * commits it, so listeners work only with support fragments. The platform transaction passed in is
 * ignored.
 */
package com.android.compat;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Wraps a platform ActionBar.Tab. Its callbacks get a support FragmentTransaction, committed here,
 * in place of the platform one.
 */
@SuppressLint("NewApi")
public class CompatTabHoneycomb extends CompatTab implements ActionBar.TabListener {

	private ActionBar.Tab tab;
	private CompatTabListener callback;
	private Fragment fragment;

	protected CompatTabHoneycomb(FragmentActivity activity, String tag) {
		super(activity, tag);
		tab = activity.getActionBar().newTab();
	}

	/**
	 * Must run before TabHelperHoneycomb adds the tab: the platform ActionBar refuses a tab with
	 * no listener. The listener must not be null, because the three callbacks call it without a
	 * check.
	 */
	@Override
	public CompatTab setTabListener(CompatTabListener listener) {
		callback = listener;
		// This class is the platform listener, not the given one, so each event can be rerouted
		// through a support transaction.
		tab.setTabListener(this);
		return this;
	}

	@Override
	public Object getTab() {
		return tab;
	}

	@Override
	public CompatTab setFragment(Fragment fragment) {
		this.fragment = fragment;
		return this;
	}

	@Override
	public Fragment getFragment() {
		return fragment;
	}

	@Override
	public CompatTabListener getCallback() {
		return callback;
	}

	@Override
	public CompatTab setIcon(int resId) {
		tab.setIcon(resId);
		return this;
	}

	@Override
	public Drawable getIcon() {
		return tab.getIcon();
	}

	@Override
	public CompatTab setText(int resId) {
		tab.setText(resId);
		return this;
	}

	@Override
	public CharSequence getText() {
		return tab.getText();
	}

	/**
	 * The support FragmentManager and the platform one are separate, so the platform transaction
	 * can't carry support fragments; a new support one is begun instead.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction unused) {
		FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
		callback.onTabSelected(this, ft);
		// Committing here means the listener only adds or detaches fragments and never commits on
		// its own.
		ft.commit();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction unused) {
		FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
		callback.onTabUnselected(this, ft);
		ft.commit();
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction unused) {
		FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
		callback.onTabReselected(this, ft);
		ft.commit();
	}
}
