/*
 * Shows the refresh settings screen from its layout, titles the action bar with the states refresh
 * string and enables the up button.
 */
package com.dalvirel.egon.activities;

import android.os.Bundle;

import com.android.compat.ActBarCompatActivity;
import com.android.compat.ActBarHelper;
import com.dalvirel.egon.R;

public class SettingsRefreshActivity extends ActBarCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_refresh);

		ActBarHelper actBar = getActBarHelper();
		actBar.setTitle(R.string.states_refresh);
		actBar.setDisplayHomeAsUpEnabled(true);
	}

}
