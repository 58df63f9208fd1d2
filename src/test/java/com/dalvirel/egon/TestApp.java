package com.dalvirel.egon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirel.egon.data.EgonDataProvider;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** What the tests share: a fresh start of the app, its bound service, the main looper. */
public class TestApp {

	/** Stands for a new process of the app: its singletons start over, as on a device. */
	public static void restart() {
		ReflectionHelpers.setStaticField(UrlFactory.class, "instance", null);
		ReflectionHelpers.setStaticField(EgonDataProvider.class, "instance", null);
		// Requests run at once on the thread that starts them; their results still come through
		// the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Binding is the host's part: the real UpdateService's binder is handed to bindService. */
	public static UpdateService bindUpdateService() {
		Application app = RuntimeEnvironment.getApplication();
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, UpdateService.class), service.onBind(null));
		return service;
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Fills in the connection settings screen and taps its button; a null secondary is left out. */
	public static void connect(Activity general, String address, String secondary, String user, String password) {
		((EditText) general.findViewById(R.id.ip_address)).setText(address);
		if (secondary != null) {
			general.findViewById(R.id.show_sec_ip).performClick();
			((EditText) general.findViewById(R.id.sec_ip_address)).setText(secondary);
		}
		((EditText) general.findViewById(R.id.user)).setText(user);
		((EditText) general.findViewById(R.id.password)).setText(password);
		general.findViewById(R.id.server_sync).performClick();
		idle();
	}

	/** What a view shows, in order: its texts and the names of its images. */
	public static String shows(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		if (view instanceof ImageView) {
			if (((ImageView) view).getDrawable() == null) {
				return "no-image ";
			}
			int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			return view.getResources().getResourceEntryName(id) + " ";
		}
		StringBuilder shows = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
				shows.append(shows(((ViewGroup) view).getChildAt(i)));
			}
		}
		return shows.toString();
	}

	/** Starts the activity that the given one started last, as the system would. */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}
}
