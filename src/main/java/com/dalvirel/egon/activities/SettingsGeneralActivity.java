/*
 * Hosts the connection settings fragment either as the initial setup or as a settings menu entry.
 * It finishes with RESULT_OK when the fragment reports a save during setup.
 */
package com.dalvirel.egon.activities;

import android.os.Bundle;

import com.android.compat.ActBarCompatActivity;
import com.android.compat.ActBarHelper;
import com.dalvirel.egon.R;
import com.dalvirel.egon.SettingsManager;
import com.dalvirel.egon.fragments.SettingsGeneralFragment;

public class SettingsGeneralActivity extends ActBarCompatActivity implements
		SettingsGeneralFragment.SettingsGeneralListener {

	private boolean init = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_general);

		ActBarHelper actBar = getActBarHelper();

		SettingsManager settingsManager = new SettingsManager(this);
		// This is fixed at creation: setup mode applies whenever the stored settings are not valid
		// yet, and it stays so even after a later save makes them valid.
		init = !settingsManager.isValid();
		if (init) {
			// Initial setup
			actBar.setTitle(R.string.connection_settings);
		} else {
			// Settings menu
			actBar.setTitle(R.string.connection);
			actBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void onSave() {
		if (init) {
			// Initial setup finished, return to the caller
			setResult(RESULT_OK);
			finish();
		}
	}

}
