/*
 * Drives the app's jobs against an EgonUnit served on a local port from a per-test copy of
 * stubs/egon.xml. Each tile is checked as the string that shows builds from its texts and image
 * names. login fills in the connection screen and opens TabsActivity after its first refresh.
 * restartApp ends the activity and the service and clears the singletons, so the next tabs()
 * starts from stored data. tap, menu, drag, section and tab act as a user would. The unit is
 * stopped after each test.
 */
package com.dalvirel.egon;

import static com.dalvirel.egon.TestApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvirel.egon.activities.EditActivity;
import com.dalvirel.egon.activities.ElementsActivity;
import com.dalvirel.egon.activities.SettingsGeneralActivity;
import com.dalvirel.egon.activities.SplashActivity;
import com.dalvirel.egon.activities.TabsActivity;
import com.dalvirel.egon.fragments.AboutFragment;
import com.dalvirel.egon.fragments.SettingsGeneralFragment;
import com.dalvirel.egon.fragments.SettingsRefreshFragment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.EgonUnit;

/** The app's jobs, each from its own screens, against the unit stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UnitJobsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File config;
	private EgonUnit unit;
	private String address;

	/**
	 * The favourite tab's tiles in order. A tile with no shown state is just its name, as "Gate".
	 */
	private static final List<String> HOUSE = Arrays.asList("Hall light ic_indicator_on ic_switch_on",
			"Lamp ic_indicator_on ic_circle_5 47 %", "Outside 21.5 °C", "Heating ic_circle_6 21.0 °C",
			"Alarm ic_sig_off", "Daylight ic_indicator_on ic_light_5", "Gate", "Humidity 55 %", "Blind");

	@Before
	public void setUp() throws Exception {
		restart();
		config = folder.newFile("egon.xml");
		// Works on a copy, so a test that rewrites the configuration leaves stubs/egon.xml as it
		// was.
		Files.copy(new File("stubs/egon.xml").toPath(), config.toPath(), StandardCopyOption.REPLACE_EXISTING);
		unit = new EgonUnit(config, "user", "secret");
		// The value start returns is used as the port in the address.
		address = "127.0.0.1:" + unit.start(0);
	}

	@After
	public void tearDown() {
		unit.stop();
	}

	private static List<String> tiles(Activity activity) {
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		List<String> tiles = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// trim drops the space that shows appends after each part.
			tiles.add(shows(grid.getChildAt(i)).trim());
		}
		return tiles;
	}

	/**
	 * Kept so that restartApp can end the activity and the service that tabs() made.
	 */
	private ActivityController<TabsActivity> shown;
	private UpdateService service;

	/** The main screen as it opens, after its first state refresh. */
	private TabsActivity tabs() {
		service = bindUpdateService();
		shown = Robolectric.buildActivity(TabsActivity.class).setup();
		idleFor(600);
		return shown.get();
	}

	/** Ends the app's process, as leaving it and the system's cleaning up do. */
	private void restartApp() {
		// Runs the lifecycle in order, then ends the service, then clears the singletons; the
		// following tabs() then builds everything anew.
		shown.pause().stop().destroy();
		service.onDestroy();
		restart();
	}

	private TabsActivity login() {
		SettingsGeneralActivity general = Robolectric.buildActivity(SettingsGeneralActivity.class).setup().get();
		connect(general, address, null, "user", "secret");
		assertTrue(general.isFinishing());
		return tabs();
	}

	@Test
	public void connectionSettingsLogInAndTheFavouriteTabShowsTheUnitsStates() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleFor(2000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		SettingsGeneralActivity general = next(splash, SettingsGeneralActivity.class).get();
		connect(general, address, null, "user", "secret");
		assertTrue(general.isFinishing());
		// This OK result is what the splash is handed next.
		assertEquals(Activity.RESULT_OK, shadowOf(general).getResultCode());
		assertTrue(new SettingsManager(general).isValid());

		shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, null);
		bindUpdateService();
		TabsActivity tabs = next(splash, TabsActivity.class).get();
		idleFor(600);
		assertEquals(HOUSE, tiles(tabs));
	}

	private String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void loginErrorsShowTheirMessageAndASecondaryAddressStandsIn() throws Exception {
		SettingsGeneralActivity general = Robolectric.buildActivity(SettingsGeneralActivity.class).setup().get();
		connect(general, address, null, "user", "wrong");
		assertEquals(string(R.string.no_auth), dialogMessage());

		int closed;
		// The socket closes when the try block ends, so nothing listens on that port and the login
		// reports no_host.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		connect(general, "127.0.0.1:" + closed, null, "user", "secret");
		assertEquals(string(R.string.no_host), dialogMessage());
		assertFalse(general.isFinishing());

		// With the primary address unreachable, the secondary one lets the login succeed.
		connect(general, "127.0.0.1:" + closed, address, "user", "secret");
		assertTrue(general.isFinishing());
		assertEquals(HOUSE, tiles(tabs()));
	}

	@Test
	public void demoDataComesThroughTheProxySetting() throws Exception {
		unit.stop();
		// The new unit accepts only the demo credentials, and the http.proxy properties send the
		// app's HTTP connections to it.
		unit = new EgonUnit(config, "DEMO_USER", "DEMO_PASSWORD");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(unit.start(0)));
		try {
			SettingsGeneralActivity general = Robolectric.buildActivity(SettingsGeneralActivity.class).setup().get();
			((CheckBox) general.findViewById(R.id.demo_data)).setChecked(true);
			connect(general, "", null, "", "");
			assertTrue(general.isFinishing());
			assertEquals(HOUSE, tiles(tabs()));

			// Demo left with no address saved: the stored tiles stay and the unit can't be reached.
			general = Robolectric.buildActivity(SettingsGeneralActivity.class).setup().get();
			((CheckBox) general.findViewById(R.id.demo_data)).setChecked(false);
			connect(general, "", null, "", "");
			assertEquals(string(R.string.no_host), dialogMessage());
			assertEquals(HOUSE, tiles(tabs()));
			assertEquals(string(R.string.invalid_request), ShadowToast.getTextOfLatestToast());
		} finally {
			// Cleared in finally so later tests connect directly.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void statesRefreshAfterTheDelayOrAtOnceFromTheMenu() throws Exception {
		TabsActivity tabs = login();
		unit.setState("1", "off");
		// The first refresh came at 500 ms, the next one comes the refresh delay after it.
		idleFor(SettingsManager.DEFAULT_REFRESH_DELAY * 1000 - 200);
		assertEquals(HOUSE.get(0), tiles(tabs).get(0));
		idleFor(200);
		assertEquals("Hall light ic_indicator_off ic_switch_off", tiles(tabs).get(0));

		// Auto refresh is now off, so 10 s bring no change and only the menu refresh shows the new
		// state.
		new SettingsManager(tabs).saveRefreshSettings(false, 3);
		unit.setState("3", "100");
		idleFor(10000);
		assertEquals(HOUSE.get(1), tiles(tabs).get(1));
		shadowOf(tabs).clickMenuItem(R.id.menu_refresh);
		idleFor(600);
		assertEquals("Lamp ic_indicator_on ic_circle_10 100 %", tiles(tabs).get(1));

		// A unit that no longer knows the app's token: the app logs in again.
		int port = Integer.parseInt(address.substring(address.indexOf(':') + 1));
		unit.stop();
		unit = new EgonUnit(config, "user", "secret");
		unit.start(port);
		unit.setState("3", "0");
		shadowOf(tabs).clickMenuItem(R.id.menu_refresh);
		idleFor(600);
		assertEquals("Lamp ic_indicator_off ic_circle_0 0 %", tiles(tabs).get(1));
	}

	private static void tap(Activity activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		// The child view, its position and the position as id are passed, as a real tap on the
		// grid would pass them.
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle();
	}

	private static Dialog controller(TabsActivity tabs) {
		// The tile dialogs are shown as a DialogFragment tagged component_dialog.
		return ((DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("component_dialog")).getDialog();
	}

	@Test
	public void tilesAndTheirDialogsControlTheUnit() throws Exception {
		TabsActivity tabs = login();
		tap(tabs, 0);
		assertEquals("off", unit.state("1"));
		// Position 6 is the "Gate" tile of HOUSE.
		tap(tabs, 6);
		assertEquals("on", unit.state("8"));

		tap(tabs, 1);
		((SeekBar) controller(tabs).findViewById(R.id.dimm)).setProgress(97);
		// The bar is set to 97 and then dimm_max sends 100; the change to 80 alone is enough to
		// send 80.
		controller(tabs).findViewById(R.id.dimm_max).performClick();
		assertEquals("100", unit.state("3"));
		((SeekBar) controller(tabs).findViewById(R.id.dimm)).setProgress(80);
		assertEquals("80", unit.state("3"));
		controller(tabs).findViewById(R.id.close).performClick();
		idle();

		tap(tabs, 3);
		// The fourth item of the heating list sets 16.5.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		idle();
		assertEquals("16.5", unit.state("5"));

		tap(tabs, 8);
		controller(tabs).findViewById(R.id.up).performClick();
		assertEquals("up_run", unit.state("2"));
		controller(tabs).findViewById(R.id.down).performClick();
		assertEquals("down_run", unit.state("2"));

		shadowOf(tabs).clickMenuItem(R.id.menu_refresh);
		idleFor(600);
		assertEquals(Arrays.asList("Hall light ic_indicator_off ic_switch_off", "Lamp ic_indicator_on ic_circle_8 80 %",
				"Heating ic_circle_2 16.5 °C"), Arrays.asList(tiles(tabs).get(0), tiles(tabs).get(1), tiles(tabs).get(3)));
	}

	/** Drawn with real fonts: every text in a tile shows whole, and the grid's tiles are one size. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tilesShowTheirWholeTextsAndStayOneSize() {
		unit.setState("3", "80");
		GridView grid = (GridView) login().findViewById(R.id.grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			ViewGroup content = (ViewGroup) grid.getChildAt(i).findViewById(R.id.content);
			// Every tile must be as high as the first one.
			assertEquals(grid.getChildAt(0).getHeight(), grid.getChildAt(i).getHeight());
			for (int j = 0; j < content.getChildCount(); j++) {
				if (content.getChildAt(j) instanceof TextView) {
					TextView text = (TextView) content.getChildAt(j);
					// A text view at least as high as its laid-out text shows every line. The
					// message names the tile and the text.
					assertTrue(shows(content) + ": " + text.getText(), text.getHeight() >= text.getLayout().getHeight());
				}
			}
		}
	}

	private static void section(Activity activity, int position) {
		((ListView) activity.findViewById(R.id.sections)).performItemClick(null, position, position);
		idle();
	}

	private static void tab(TabsActivity tabs, int index) {
		tabs.getActionBar().setSelectedNavigationItem(index);
		// 600 ms cover the refresh that the newly shown tab starts.
		idleFor(600);
	}

	/** Opens a group or an element type from the all tab's list. */
	private static ElementsActivity open(TabsActivity tabs, int position) {
		section(tabs, position);
		ElementsActivity elements = next(tabs, ElementsActivity.class).get();
		idle();
		return elements;
	}

	@Test
	public void allTabOpensGroupsAndElementTypes() {
		TabsActivity tabs = login();
		tab(tabs, 1);
		// In the all tab's list, position 2 is the Weather group and position 4 is the switch
		// type.
		ElementsActivity weather = open(tabs, 2);
		assertEquals("Weather", weather.getActionBar().getTitle());
		assertEquals(Arrays.asList("Outside 21.5 °C", "Wind", "Wind from"), tiles(weather));
		ElementsActivity switches = open(tabs, 4);
		assertEquals(string(R.string.EgonSW), switches.getActionBar().getTitle());
		assertEquals(Arrays.asList(HOUSE.get(0)), tiles(switches));
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreensShowTheChosenSectionBesideTheList() {
		TabsActivity tabs = login();
		tab(tabs, 1);
		assertEquals(HOUSE, tiles(tabs));
		section(tabs, 2);
		idleFor(600);
		assertEquals(Arrays.asList("Outside 21.5 °C", "Wind", "Wind from"), tiles(tabs));
		// On a large screen the chosen section fills the side pane, so no activity is started.
		assertNull(shadowOf(tabs).getNextStartedActivity());

		tab(tabs, 2);
		android.support.v4.app.FragmentManager fm = tabs.getSupportFragmentManager();
		// The settings pane opens on the connection section; sections 2 and 3 replace it with the
		// refresh and about fragments.
		assertTrue(fm.findFragmentById(R.id.settings_fragment) instanceof SettingsGeneralFragment);
		section(tabs, 2);
		assertTrue(fm.findFragmentById(R.id.settings_fragment) instanceof SettingsRefreshFragment);
		section(tabs, 3);
		assertTrue(fm.findFragmentById(R.id.settings_fragment) instanceof AboutFragment);
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}

	/** Long-presses a tile and picks the given item of its context menu. */
	private static void menu(Activity activity, int position, int item) {
		((GridView) activity.findViewById(R.id.grid)).getChildAt(position).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idleFor(100);
	}

	/** Drags the tile at one position over the next one, as a finger on the grid does. */
	private static void drag(Activity activity, int from) {
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		// The finger goes down on the tile at from, then moves and lifts on the next tile. Each
		// event lands 5 px inside the tile's top-left corner.
		View[] at = { grid.getChildAt(from), grid.getChildAt(from + 1), grid.getChildAt(from + 1) };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], at[i].getLeft() + 5, at[i].getTop() + 5, 0));
		}
		idleFor(100);
	}

	@Test
	public void favouritesAreAddedRemovedAndReordered() {
		// Nothing stored yet: the edit screen says so and closes.
		assertTrue(Robolectric.buildActivity(EditActivity.class).setup().get().isFinishing());
		TabsActivity tabs = login();
		tab(tabs, 1);
		ElementsActivity weather = open(tabs, 2);
		// Item 0 of the Wind tile's menu adds it to the favourites, at the end of the list.
		menu(weather, 1, 0);
		tab(tabs, 0);
		List<String> favourite = new ArrayList<String>(HOUSE);
		favourite.add("Wind");
		assertEquals(favourite, tiles(tabs));

		// On the favourite tab the same item removes the tile.
		menu(tabs, 0, 0);
		favourite.remove(0);
		assertEquals(favourite, tiles(tabs));

		menu(tabs, 0, 1);
		EditActivity edit = next(tabs, EditActivity.class).get();
		// With the first tile gone, the list starts Lamp, Outside, Heating. Dragging position 0
		// onto 1 gives Outside, Lamp, Heating, as add(0, remove(1)) does below.
		drag(edit, 0);
		shadowOf(edit).clickMenuItem(R.id.menu_finish);
		assertTrue(edit.isFinishing());
		favourite.add(0, favourite.remove(1));
		// A new TabsActivity shows the order that was saved.
		assertEquals(favourite, tiles(tabs()));

		edit = Robolectric.buildActivity(EditActivity.class).setup().get();
		drag(edit, 1);
		// Leaving with an unsaved order asks to save it. Here Outside, Lamp, Heating becomes
		// Outside, Heating, Lamp, as add(1, remove(2)) does.
		edit.onBackPressed();
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.save), shadowOf(save).getTitle());
		save.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(edit.isFinishing());
		favourite.add(1, favourite.remove(2));
		assertEquals(favourite, tiles(tabs()));
	}

	@Test
	public void aChangedUnitConfigurationIsSyncedOnce() throws Exception {
		login();
		// Renames a tile in the unit's configuration, so the next start finds it changed.
		String changed = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).replace("Hall light", "Hall lamp");
		Files.write(config.toPath(), changed.getBytes(StandardCharsets.UTF_8));
		restartApp();
		TabsActivity tabs = tabs();
		DialogFragment sync = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("server_sync_dialog");
		// Accepting the sync dialog loads the changed configuration.
		sync.getDialog().findViewById(R.id.yes).performClick();
		idleFor(100);
		assertEquals("Hall lamp ic_indicator_off ic_switch_off", tiles(tabs).get(0));

		restartApp();
		tabs = tabs();
		// After the sync the same configuration isn't offered again.
		assertNull(tabs.getSupportFragmentManager().findFragmentByTag("server_sync_dialog"));
		assertEquals("Hall lamp ic_indicator_on ic_switch_on", tiles(tabs).get(0));
	}

	@Test
	public void storedDataShowsAfterARestartWithoutTheUnit() throws Exception {
		login();
		restartApp();
		// The unit is down, so the tiles come from the data stored at the first login.
		unit.stop();
		List<String> tiles = tiles(tabs());
		assertEquals(HOUSE.size(), tiles.size());
		// Only the name is checked here, because the tile's other parts aren't compared.
		assertTrue(tiles.get(8), tiles.get(8).startsWith("Blind"));
		// Started again, so the unit is running when tearDown stops it.
		unit.start(0);
	}
}
