/*
 * Walks the app from the splash through the welcome and the connection screen to the tabs, and
 * prints a line for each screen, tile and showing dialog. The address, user and password come from
 * system properties, and an absent one becomes an empty string. If the connection screen doesn't
 * finish, the run prints the dialog and stops there.
 */
package com.dalvirel.egon;

import static com.dalvirel.egon.TestApp.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.GridView;

import com.dalvirel.egon.activities.SettingsGeneralActivity;
import com.dalvirel.egon.activities.SplashActivity;
import com.dalvirel.egon.activities.TabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app from its launcher, SplashActivity, under Robolectric (the app's host here) and
 * tells what each screen shows. Not a test: the README's start command runs it, e.g.
 *   mvn -B -q test -Dtest=StartApp -Degon.address=127.0.0.1:8080 -Degon.user=user -Degon.password=secret
 * With -Degon.demo=true it checks Demo data instead of filling in the address.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static void say(String line) {
		System.out.println("[app] " + line);
	}

	/**
	 * Only a dialog that is still showing is printed, so a dismissed one isn't reported again.
	 */
	private static void sayDialog() {
		Dialog dialog = ShadowAlertDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			AlertDialog alert = (AlertDialog) dialog;
			say("dialog: " + shadowOf(alert).getTitle() + " " + shadowOf(alert).getMessage());
		}
	}

	@Test
	public void start() {
		restart();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		say("splash: " + shows(splash.findViewById(android.R.id.content)));
		idleFor(2000);
		sayDialog();
		// Accepts the welcome, which leads to the connection screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		SettingsGeneralActivity general = next(splash, SettingsGeneralActivity.class).get();
		say("screen: " + general.getActionBar().getTitle());
		((CheckBox) general.findViewById(R.id.demo_data)).setChecked(Boolean.getBoolean("egon.demo"));
		connect(general, System.getProperty("egon.address", ""), null,
				System.getProperty("egon.user", ""), System.getProperty("egon.password", ""));
		// The screen finishes only when the connection is accepted; otherwise its error dialog
		// explains why.
		if (!general.isFinishing()) {
			sayDialog();
			return;
		}
		// Hands the splash the OK result it waits for from the connection screen, as the system
		// would; the splash then starts the tabs.
		shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, null);
		bindUpdateService();
		TabsActivity tabs = next(splash, TabsActivity.class).get();
		// Leaves time for the first state refresh before the tiles are read.
		idleFor(1000);
		say("screen: " + tabs.getActionBar().getTitle() + ", tab " + tabs.getActionBar().getSelectedTab().getText());
		GridView grid = (GridView) tabs.findViewById(R.id.grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			say("tile: " + shows(grid.getChildAt(i)));
		}
		sayDialog();
	}
}
