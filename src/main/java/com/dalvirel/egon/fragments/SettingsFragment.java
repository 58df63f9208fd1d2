/*
 * Shows a list of three settings sections and opens the one the user taps. When the layout has a
 * settings_fragment container, the chosen section's fragment is placed in that container next to
 * the list. When it has no container, each section is opened as its own activity instead. The open
 * section is kept in currentPosition, which survives recreation through the saved instance state.
 * It is shown again in onStart and its fragment is removed in onStop.
 */
package com.dalvirel.egon.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvirel.egon.R;
import com.dalvirel.egon.activities.AboutActivity;
import com.dalvirel.egon.activities.SettingsGeneralActivity;
import com.dalvirel.egon.activities.SettingsRefreshActivity;
import com.dalvirel.egon.views.EgonSettingsAdapter;

/**
 * Settings fragment
 * 
 */
public class SettingsFragment extends Fragment {

	/**
	 * Section codes compared directly against the list item position passed to the click handler
	 * and setFragment.
	 */
	private static final int POSITION_GENERAL = 1;
	private static final int POSITION_REFRESH = 2;
	private static final int POSITION_ABOUT = 3;

	private View settingsFragment;
	private ListView sections;
	/**
	 * Section shown in the container; it starts as the general section and is restored in
	 * onActivityCreated before onStart uses it.
	 */
	private int currentPosition = POSITION_GENERAL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);

		String items[] = { getString(R.string.connection), getString(R.string.states_refresh), getString(R.string.about) };

		sections = (ListView) view.findViewById(R.id.sections);
		sections.setAdapter(new EgonSettingsAdapter(getActivity(), items));
		sections.setOnItemClickListener(sectionsListener);

		// The container exists only in some layouts, and its presence decides between the in-place
		// and separate-activity modes.
		settingsFragment = view.findViewById(R.id.settings_fragment);

		// Null means it is running on handset.

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("position", currentPosition);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {
			// Falls back to the general section if the key is missing from the bundle.
			currentPosition = savedInstanceState.getInt("position", POSITION_GENERAL);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (settingsFragment != null) {
			// The init flag selects the fade-in animation instead of the slide used for user taps.
			setFragment(currentPosition, true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// The hosted section fragment is removed when the list stops, and onStart adds a fresh
		// instance next time.
		if (settingsFragment != null) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment fragment = fm.findFragmentById(settingsFragment.getId());
			if (fragment != null) {
				ft.remove(fragment);
				// commitAllowingStateLoss is used because onStop can run after the state is saved,
				// when a plain commit throws IllegalStateException.
				ft.commitAllowingStateLoss();
			}
		}
	}

	private AdapterView.OnItemClickListener sectionsListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (settingsFragment != null) {

				// Tapping the section already shown does nothing, so no needless replace or
				// animation runs.
				if (position != currentPosition) {
					setFragment(position, false);
				}
			} else {
				Intent intent;

				if (position == POSITION_GENERAL) {
					intent = new Intent(getActivity(), SettingsGeneralActivity.class);
				} else if (position == POSITION_REFRESH) {
					intent = new Intent(getActivity(), SettingsRefreshActivity.class);
				} else if (position == POSITION_ABOUT) {
					intent = new Intent(getActivity(), AboutActivity.class);
				} else {
					throw new RuntimeException();
				}

				getActivity().startActivity(intent);
			}
		}
	};

	/**
	 * Records the position and swaps a new fragment for that section into the container. It must
	 * only be called when settingsFragment is non-null, since the replace uses its id.
	 */
	private void setFragment(int position, boolean init) {
		currentPosition = position;
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Custom animations are set only on API levels above HONEYCOMB_MR1. The initial fade has
		// no exit animation (0) because nothing is being replaced.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			if (init) {
				ft.setCustomAnimations(android.R.anim.fade_in, 0);
			} else {
				ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		}

		Fragment fragment;

		if (position == POSITION_GENERAL) {
			fragment = new SettingsGeneralFragment();
		} else if (position == POSITION_REFRESH) {
			fragment = new SettingsRefreshFragment();
		} else if (position == POSITION_ABOUT) {
			fragment = new AboutFragment();
		} else {
			throw new RuntimeException();
		}

		ft.replace(settingsFragment.getId(), fragment);
		ft.commit();
	}

}
