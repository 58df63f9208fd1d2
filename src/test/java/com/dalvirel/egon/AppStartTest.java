/*
 * Runs the app's start paths under Robolectric. It checks the first-start welcome and the
 * connection screen it leads to, and the way valid settings lead from the splash to the tabs. It
 * also checks tab switching and the selected tab after recreation, the settings sections and the
 * screens they open, and the refresh settings kept after leaving. The ActionBar tests run at the
 * configured SDK. The last test lowers SDK_INT so the layout's TabHost path runs instead. Each
 * test begins from restart(), so no singleton outlives a test.
 */
package com.dalvirel.egon;

import static com.dalvirel.egon.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalvirel.egon.activities.AboutActivity;
import com.dalvirel.egon.activities.SettingsGeneralActivity;
import com.dalvirel.egon.activities.SettingsRefreshActivity;
import com.dalvirel.egon.activities.SplashActivity;
import com.dalvirel.egon.activities.TabsActivity;
import com.dalvirel.egon.fragments.AllFragment;
import com.dalvirel.egon.fragments.ElementsFragment;
import com.dalvirel.egon.fragments.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private SettingsManager settings;

	@Before
	public void setUp() {
		restart();
		// Reads the same preferences as the activities, so the test sees what the screens saved.
		settings = new SettingsManager(RuntimeEnvironment.getApplication());
	}

	@Test
	public void firstStartWelcomesThenAsksForTheConnection() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// At 1900 ms no dialog is showing; 100 ms later, at 2000 ms in all, the welcome is
		// showing. The dialog appears within that window.
		idleFor(1900);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		idleFor(100);
		AlertDialog hello = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.hello_title), shadowOf(hello).getTitle());
		hello.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Accepting the welcome records that the first start is over.
		assertFalse(settings.isFirstStart());

		// next fails unless the splash's last started intent names SettingsGeneralActivity.
		SettingsGeneralActivity general = next(splash, SettingsGeneralActivity.class).get();
		assertEquals(string(R.string.connection_settings), general.getActionBar().getTitle());
		Button done = (Button) general.findViewById(R.id.server_sync);
		assertEquals(string(R.string.done), done.getText().toString());
		done.performClick();
		idle();
		// The address was left empty, so the screen reports no_host and the settings stay invalid.
		assertEquals(string(R.string.no_host),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(settings.isValid());
	}

	/**
	 * Makes the saved settings valid without any connection, so the splash skips the welcome and
	 * the connection screen.
	 */
	private void validSettings() throws EgonException {
		settings.setFirstStartDone();
		settings.saveGeneralSettings("127.0.0.1:1", null, "user", "secret");
		settings.validate();
	}

	@Test
	public void validSettingsOpenTheTabsAndTheSettingsScreens() throws Exception {
		validSettings();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleFor(2000);
		assertTrue(splash.isFinishing());
		// The binder has to be registered before TabsActivity is built, so that its bindService
		// call finds it.
		bindUpdateService();
		ActivityController<TabsActivity> controller = next(splash, TabsActivity.class);
		TabsActivity tabs = controller.get();

		assertEquals(3, tabs.getActionBar().getTabCount());
		assertTrue(shown(tabs, "favorite") instanceof ElementsFragment);
		// Index 1 is the "all" tab. Selecting it detaches the "favorite" fragment, which is why
		// that fragment is no longer visible below.
		tabs.getActionBar().setSelectedNavigationItem(1);
		idle();
		assertTrue(shown(tabs, "all") instanceof AllFragment);
		assertFalse(tabs.getSupportFragmentManager().findFragmentByTag("favorite").isVisible());
		tabs.getActionBar().setSelectedNavigationItem(2);
		idle();
		assertTrue(shown(tabs, "settings") instanceof SettingsFragment);

		// The selected tab survives recreation.
		tabs = controller.recreate().get();
		idle();
		// Index 2 comes back from the int that TabHelperHoneycomb saved with
		// getSelectedNavigationIndex.
		assertEquals(2, tabs.getActionBar().getSelectedNavigationIndex());
		assertTrue(shown(tabs, "settings") instanceof SettingsFragment);

		ListView sections = (ListView) tabs.findViewById(R.id.sections);
		Class<?>[] screens = { SettingsGeneralActivity.class, SettingsRefreshActivity.class, AboutActivity.class };
		int[] titles = { R.string.connection, R.string.states_refresh, R.string.about };
		// Positions 1 to 3 map to index position - 1 in both arrays; for example position 2 opens
		// SettingsRefreshActivity, titled states_refresh.
		for (int position = 1; position <= 3; position++) {
			sections.performItemClick(null, position, position);
			@SuppressWarnings("unchecked")
			Class<android.app.Activity> screen = (Class<android.app.Activity>) screens[position - 1];
			assertEquals(string(titles[position - 1]), next(tabs, screen).get().getActionBar().getTitle());
		}
	}

	/**
	 * The tag is the assertion's message, so a failure names the tab whose fragment is hidden.
	 */
	private Fragment shown(TabsActivity tabs, String tag) {
		Fragment fragment = tabs.getSupportFragmentManager().findFragmentByTag(tag);
		assertTrue(tag, fragment.isVisible());
		return fragment;
	}

	@Test
	public void refreshSettingsAreKeptAfterLeaving() {
		ActivityController<SettingsRefreshActivity> controller =
				Robolectric.buildActivity(SettingsRefreshActivity.class).setup();
		CheckBox auto = (CheckBox) controller.get().findViewById(R.id.auto_refresh);
		SeekBar delay = (SeekBar) controller.get().findViewById(R.id.refresh_delay);
		// Auto refresh is on by default.
		assertTrue(auto.isChecked());
		delay.setProgress(7);
		auto.setChecked(false);
		// With auto refresh off, the delay text shows "-".
		assertEquals("-", ((TextView) controller.get().findViewById(R.id.refresh_text)).getText().toString());
		controller.pause().stop().destroy();

		assertFalse(settings.isAutoRefreshEnabled());
		// The SeekBar progress of 7 is saved as a delay of 10 seconds, and read back as 7 on the
		// next screen.
		assertEquals(10, settings.getRefreshDelaySec());
		SettingsRefreshActivity again = Robolectric.buildActivity(SettingsRefreshActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.auto_refresh)).isChecked());
		assertEquals(7, ((SeekBar) again.findViewById(R.id.refresh_delay)).getProgress());
		// The delay bar is disabled while auto refresh is off.
		assertFalse(again.findViewById(R.id.refresh_delay).isEnabled());
	}

	@Test
	public void belowHoneycombTheTabsAreTheLayoutsTabHost() throws Exception {
		int sdk = Build.VERSION.SDK_INT;
		// SDK 10 makes the helpers choose the Eclair classes. The finally block restores the old
		// value so later tests see the configured SDK.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
		try {
			validSettings();
			bindUpdateService();
			ActivityController<TabsActivity> controller = Robolectric.buildActivity(TabsActivity.class).setup();
			TabsActivity tabs = controller.get();
			TextView title = (TextView) tabs.findViewById(R.id.action_bar_title);
			// Below Honeycomb the compat title view shows the app name.
			assertTrue(title.isShown());
			assertEquals(string(R.string.app_name), title.getText().toString());

			TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
			// Robolectric's TabHost keeps the tab specs without their indicator views.
			String[] tags = { "favorite", "all", "settings" };
			int[] labels = { R.string.favorite, R.string.all, R.string.settings };
			for (int i = 0; i < 3; i++) {
				// Each spec carries the label that TabHelperEclair set from the tab's text, in the
				// order the tabs were added.
				assertEquals(string(labels[i]), shadowOf(shadowOf(host).getSpecByTag(tags[i])).getIndicatorLabel());
			}
			assertTrue(host.getTabWidget().isShown());
			// The platform's TabHost selects its first tab when it is added; Robolectric's doesn't.
			host.setCurrentTab(0);
			idle();
			assertTrue(shown(tabs, "favorite") instanceof ElementsFragment);
			host.setCurrentTab(1);
			idle();
			assertTrue(shown(tabs, "all") instanceof AllFragment);
			assertFalse(tabs.getSupportFragmentManager().findFragmentByTag("favorite").isVisible());

			tabs = controller.recreate().get();
			idle();
			// The tag "all" was saved by TabHelperEclair and restored with setCurrentTabByTag.
			assertEquals("all", ((TabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTabTag());
			assertTrue(shown(tabs, "all") instanceof AllFragment);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
