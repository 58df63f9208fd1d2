/*
 * Keeps a tab for the layout's TabHost: a TabSpec made with the tab's tag, plus the text, icon,
 * fragment and listener set on it. A TabSpec has no getters, so the text and icon are kept in
 * fields, and TabHelperEclair reads them through getText and getIcon when it builds the indicator
 * in addTab. setText and setIcon must therefore be called before the tab is added. Selection
 * callbacks come from TabHelperEclair, which calls getCallback on the tab.
 */
package com.android.compat;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

/**
 * A tab of the layout's TabHost, for platforms without ActionBar tabs. getTab gives its TabSpec,
 * which TabHelperEclair labels when the tab is added.
 */
public class CompatTabEclair extends CompatTab {

	private TabHost.TabSpec spec;
	private CompatTabListener callback;
	private Fragment fragment;
	private CharSequence text;
	private Drawable icon;

	/**
	 * The layout must already hold the view android.R.id.tabhost; otherwise findViewById returns
	 * null and newTabSpec throws a NullPointerException.
	 */
	protected CompatTabEclair(FragmentActivity activity, String tag) {
		super(activity, tag);
		spec = ((TabHost) activity.findViewById(android.R.id.tabhost)).newTabSpec(tag);
	}

	@Override
	public CompatTab setTabListener(CompatTabListener listener) {
		callback = listener;
		return this;
	}

	@Override
	public Object getTab() {
		return spec;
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
		// The drawable and the text below are resolved at once, so later resource changes don't
		// reach a tab that is already set.
		icon = mActivity.getResources().getDrawable(resId);
		return this;
	}

	@Override
	public Drawable getIcon() {
		return icon;
	}

	@Override
	public CompatTab setText(int resId) {
		text = mActivity.getText(resId);
		return this;
	}

	@Override
	public CharSequence getText() {
		return text;
	}
}
