/*
 * Inflates the about screen's layout.
 */
package com.dalvirel.egon.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvirel.egon.R;

/**
 * Shows the app's name and version.
 */
public class AboutFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager puts the returned view into the
		// container.
		return inflater.inflate(R.layout.fragment_about, container, false);
	}

}
