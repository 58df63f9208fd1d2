/*
 * Lets the user turn automatic refresh on or off and choose the refresh delay in seconds with a
 * seek bar. The bar's progress is an offset from SettingsManager.MIN_REFRESH_DELAY, so progress 0
 * to its max covers the minimum to the maximum delay. The label shows the chosen delay, or "-"
 * when auto refresh is off. Both values are loaded from SettingsManager when the view is built and
 * written back in onPause.
 */
package com.dalvirel.egon.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvirel.egon.EgonException;
import com.dalvirel.egon.R;
import com.dalvirel.egon.SettingsManager;

public class SettingsRefreshFragment extends Fragment {

	private CheckBox autoRefresh;
	private TextView refreshText;
	private SeekBar refreshDelay;
	private SettingsManager settingsMgr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		settingsMgr = new SettingsManager(getActivity());

		View view = inflater.inflate(R.layout.fragment_settings_refresh, container, false);

		autoRefresh = (CheckBox) view.findViewById(R.id.auto_refresh);
		autoRefresh.setOnCheckedChangeListener(autoListener);

		refreshText = (TextView) view.findViewById(R.id.refresh_text);
		refreshDelay = (SeekBar) view.findViewById(R.id.refresh_delay);
		// The bar runs from 0 to MAX - MIN. For example, if the minimum were 5 s, progress 10
		// would mean 15 s.
		refreshDelay.setMax(SettingsManager.MAX_REFRESH_DELAY - SettingsManager.MIN_REFRESH_DELAY);
		refreshDelay.setOnSeekBarChangeListener(refreshDelayListener);
		refreshDelay.setProgress(4);

		TextView refreshMax = (TextView) view.findViewById(R.id.refresh_max);
		refreshMax.setText(String.format("%d s.", SettingsManager.MAX_REFRESH_DELAY));

		TextView refreshMin = (TextView) view.findViewById(R.id.refresh_min);
		refreshMin.setText(String.format("%d s.", SettingsManager.MIN_REFRESH_DELAY));

		// Converts the stored seconds into the bar's offset by subtracting the minimum.
		refreshDelay.setProgress(settingsMgr.getRefreshDelaySec() - SettingsManager.MIN_REFRESH_DELAY);

		autoRefresh.setChecked(settingsMgr.isAutoRefreshEnabled());
		// Called by hand because setChecked fires no callback when the state does not change,
		// which would leave the slider and label out of step.
		autoListener.onCheckedChanged(autoRefresh, autoRefresh.isChecked());

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			// Adds the minimum back to turn the offset into seconds. Any EgonException from saving
			// is rethrown as a RuntimeException.
			settingsMgr.saveRefreshSettings(autoRefresh.isChecked(), refreshDelay.getProgress() + SettingsManager.MIN_REFRESH_DELAY);
		} catch (EgonException ex) {
			throw new RuntimeException();
		}
	}

	private CompoundButton.OnCheckedChangeListener autoListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				refreshDelay.setEnabled(true);
				// "%2d" pads single-digit delays to two characters.
				refreshText.setText(String.format("%2d s.", refreshDelay.getProgress() + SettingsManager.MIN_REFRESH_DELAY));
			} else {
				refreshDelay.setEnabled(false);
				refreshText.setText("-");
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener refreshDelayListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Do nothing
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Do nothing
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// This also runs for programmatic setProgress calls during setup, so the label tracks
			// the stored value before autoListener applies the checkbox state.
			refreshText.setText(String.format("%2d s.", progress + SettingsManager.MIN_REFRESH_DELAY));
		}
	};

}
