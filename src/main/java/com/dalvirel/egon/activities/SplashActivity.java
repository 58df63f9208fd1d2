/*
 * Shows a splash screen with the action bar hidden and, two seconds after each start, decides
 * where to go. A first start shows a welcome dialog that leads to the settings screen. Otherwise
 * valid settings open the tabs and invalid ones open settings. Settings are started for a result,
 * and only a successful result continues to the tabs.
 */
package com.dalvirel.egon.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.compat.ActBarCompatActivity;
import com.android.compat.ActBarHelper;
import com.dalvirel.egon.R;
import com.dalvirel.egon.SettingsManager;

public class SplashActivity extends ActBarCompatActivity {

	// Constants
	private static final int DIALOG_HELLO = 0;
	/**
	 * Request code passed to startActivityForResult and checked in onActivityResult.
	 */
	private static final short ACTIVITY_SETTINGS = 0;
	private static final int SPLASH_DELAY = 2000; // ms

	// Thread handler
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		// Hide action bar
		ActBarHelper actBar = getActBarHelper();
		actBar.hide();
	}

	@Override
	protected void onStart() {
		super.onStart();

		handler = new Handler();
		// The handler is created here on the main thread, so the runnable can show the dialog and
		// start activities once the delay ends.
		handler.postDelayed(startDelayed, SPLASH_DELAY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removing the callback means that leaving the splash before the delay ends starts
		// nothing.
		handler.removeCallbacks(startDelayed);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Backing out of settings returns RESULT_CANCELED, so the app closes instead of opening
		// settings again.
		if (requestCode == ACTIVITY_SETTINGS && resultCode == RESULT_OK) {
			// Load Tabs Activity
			showTabs();
		} else {
			// Settings weren't completed
			finish();
		}
	}

	protected void showTabs() {
		Intent intent = new Intent(this, TabsActivity.class);
		startActivity(intent);
		// Finishing keeps the splash off the back stack, so pressing back from the tabs does not
		// return here.
		finish();
	}

	protected void showSettings() {
		Intent intent = new Intent(this, SettingsGeneralActivity.class);
		startActivityForResult(intent, ACTIVITY_SETTINGS);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == DIALOG_HELLO) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.hello_title);
			builder.setMessage(R.string.hello_text);
			// The dialog cannot be cancelled, so the only way out is the button that records the
			// first start.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only do it once ...
							SettingsManager settingsMgr = new SettingsManager(
									SplashActivity.this);
							settingsMgr.setFirstStartDone();
							// Continue without dialog
							dialog.dismiss();
							showSettings();
						}
					});
			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private final Runnable startDelayed = new Runnable() {
		@Override
		public void run() {
			SettingsManager settingsMgr = new SettingsManager(
					SplashActivity.this);
			if (settingsMgr.isFirstStart()) {
				// Ask for settings
				showDialog(DIALOG_HELLO);
			} else if (settingsMgr.isValid()) {
				// Load Tabs Activity
				showTabs();
			} else {
				// Launch Settings
				showSettings();
			}
		}
	};

}
