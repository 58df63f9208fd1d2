/*
 * Edits the server connection settings (primary address, optional secondary address, user,
 * password and a demo-data switch) and applies them against the server. Saving stores the fields
 * through SettingsManager, logs out, clears the cached config and data, and starts an asynchronous
 * request for "config.html". The onConfig listener stores the returned EgonData, marks the
 * settings valid and notifies a host activity that implements SettingsGeneralListener. The single
 * request field is shared by the save handler, onStop and onEnd, so at most one config request is
 * tracked at a time.
 */
package com.dalvirel.egon.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvirel.egon.EgonException;
import com.dalvirel.egon.R;
import com.dalvirel.egon.Request;
import com.dalvirel.egon.SettingsManager;
import com.dalvirel.egon.UrlFactory;
import com.dalvirel.egon.data.EgonData;
import com.dalvirel.egon.data.EgonDataProvider;

public class SettingsGeneralFragment extends Fragment {

	/**
	 * Bundle key recording whether the secondary address row was visible.
	 */
	private static final String STATE_SEC_IP = "stateSecIp";

	private CheckBox demoData;
	private EditText ipAddress;
	private EditText secIpAddress;
	private TextView showSecIp;
	private TextView secIpLabel;
	private EditText user;
	private EditText password;
	private ProgressBar saveProgress;
	private Button serverSync;
	/**
	 * The config request in flight, or null; it is cancelled before a new save and in onStop, and
	 * cleared in onEnd.
	 */
	private Request request;
	private SettingsManager settingsMgr;

	/**
	 * Implemented by the hosting activity to be notified once the settings
	 * have been saved and the server configuration loaded.
	 */
	public interface SettingsGeneralListener {
		void onSave();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		settingsMgr = new SettingsManager(getActivity());
		View view = inflater.inflate(R.layout.fragment_settings_general, container, false);

		demoData = (CheckBox) view.findViewById(R.id.demo_data);
		demoData.setOnCheckedChangeListener(demoDataListener);

		secIpAddress = (EditText) view.findViewById(R.id.sec_ip_address);

		secIpLabel = (TextView) view.findViewById(R.id.sec_ip_address_hint);
		showSecIp = (TextView) view.findViewById(R.id.show_sec_ip);
		showSecIp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The field's visibility acts as the toggle state. Hiding it also clears its text,
				// so that a later save stores no secondary address.
				if (secIpAddress.getVisibility() == View.GONE) {
					showSecIpAddress();
				} else {
					hideSecIpAddress();
				}
			}
		});

		ipAddress = (EditText) view.findViewById(R.id.ip_address);
		user = (EditText) view.findViewById(R.id.user);
		password = (EditText) view.findViewById(R.id.password);

		saveProgress = (ProgressBar) view.findViewById(R.id.save_progress);
		serverSync = (Button) view.findViewById(R.id.server_sync);
		serverSync.setOnClickListener(saveListener);

		String address = settingsMgr.getServerAddress();

		if (address != null) {
			ipAddress.setText(normalizeIp(address));
		}

		address = settingsMgr.getSecondaryServerAddress();

		if (address != null) {
			secIpAddress.setText(normalizeIp(address));
			showSecIpAddress();
		} else {
			hideSecIpAddress();
		}

		user.setText(settingsMgr.getUser());
		password.setText(settingsMgr.getPassword());
		demoData.setChecked(settingsMgr.isDemoData());

		// The button reads "done" until the settings have been validated by a successful config
		// load.
		if (settingsMgr.isValid()) {
			serverSync.setText(R.string.server_sync);
		} else {
			serverSync.setText(R.string.done);
		}

		// The saved visibility overrides the choice made from the stored address above. If that
		// choice is hidden, the stored secondary address text is cleared too.
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean(STATE_SEC_IP)) {
				showSecIpAddress();
			} else {
				hideSecIpAddress();
			}
		}

		return view;
	}

	private String normalizeIp(String address) {
		if (address.startsWith("http://")) {
			address = address.substring(7);
		}
		
		if (address.endsWith("/")) {
			address = address.substring(0, address.length() - 1);
		}
		
		return address;
	}
	
	private void showSecIpAddress() {
		secIpAddress.setVisibility(View.VISIBLE);
		secIpLabel.setVisibility(View.VISIBLE);
		showSecIp.setText(R.string.remove_sec_ip);
	}

	private void hideSecIpAddress() {
		secIpAddress.setVisibility(View.GONE);
		secIpLabel.setVisibility(View.GONE);
		secIpAddress.setText("");
		showSecIp.setText(R.string.set_sec_ip);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(STATE_SEC_IP, secIpAddress.getVisibility() == View.VISIBLE);
	}

	@Override
	public void onStop() {
		super.onStop();

		if (request != null) {
			// Stops the config callback from updating views after the fragment is no longer
			// visible.
			request.cancel(true);
		}
	}

	private CompoundButton.OnCheckedChangeListener demoDataListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// In demo mode the connection fields are disabled, and the save handler does not store
			// them.
			ipAddress.setEnabled(!isChecked);
			user.setEnabled(!isChecked);
			password.setEnabled(!isChecked);
			secIpAddress.setEnabled(!isChecked);
		}
	};

	private View.OnClickListener saveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button is swapped for the spinner until onConfig or doException swaps them back.
			serverSync.setVisibility(View.INVISIBLE);
			saveProgress.setVisibility(View.VISIBLE);

			try {
				settingsMgr.setDemoData(demoData.isChecked());

				if (demoData.isChecked() == false) {
					// An empty secondary field is passed as null rather than as an empty string.
					settingsMgr.saveGeneralSettings(ipAddress.getText().toString(), secIpAddress.getText().length() > 0 ? secIpAddress.getText().toString() : null, user.getText().toString(),
							password.getText().toString());
				}

				// Any earlier request is cancelled so that only the new one's result is applied.
				if (request != null) {
					request.cancel(true);
				}

				// The session is dropped so the new address and credentials take effect on the
				// next request.
				UrlFactory.getInstance(getActivity()).logOut();

				// Drop stored config and data before loading the config again.

				EgonDataProvider dataProvider = EgonDataProvider.getInstance();
				dataProvider.removeConfig(getActivity());
				dataProvider.removeData(getActivity());

				// The result is parsed as EgonData and delivered to onConfig; onEnd then resets
				// the request field.
				request = new Request(getActivity(), EgonData.class, "config.html", onConfig);
				request.execute();
			} catch (EgonException ex) {
				// A failure while storing settings restores the button and shows the error dialog,
				// and no request is started.
				doException(ex);
			}

			// Hide the soft keyboard.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(ipAddress.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(user.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
		}
	};

	private Request.RequestListener onConfig = new Request.RequestListener() {

		@Override
		public void onSuccess(Object obj) {
			try {
				// Any failure here, including a wrong result type or a failed save or validate, is
				// reported as "invalid_response".
				EgonData data = (EgonData) obj;
				EgonDataProvider dataProvider = EgonDataProvider.getInstance();
				dataProvider.saveData(getActivity(), data);

				settingsMgr.validate();

				// The host is notified only if it implements the interface; otherwise only the
				// toast is shown.
				if (getActivity() instanceof SettingsGeneralListener) {
					SettingsGeneralListener listener = (SettingsGeneralListener) getActivity();
					listener.onSave();
				}

				Toast.makeText(getActivity(), R.string.settings_saved, Toast.LENGTH_LONG).show();
				saveProgress.setVisibility(View.INVISIBLE);
				serverSync.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				Log.e("egon", "Egon write config exception:", ex);
				doException(new EgonException("invalid_response"));
			}
		}

		@Override
		public void onError(EgonException exception) {
			Log.e("egon", "Egon onConfig error", exception);
			doException(exception);
		}

		@Override
		public void onEnd() {
			// Clearing the field means onStop and the next save do not cancel a request that has
			// already finished.
			request = null;
		}
	};

	/**
	 * Restores the save button and shows a dialog that can only be dismissed with its close
	 * button. The message comes from the resource the exception resolves against the activity.
	 */
	private void doException(EgonException exception) {

		saveProgress.setVisibility(View.INVISIBLE);
		serverSync.setVisibility(View.VISIBLE);

		int resId = exception.getResource(getActivity());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(resId).setCancelable(false).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}
}
