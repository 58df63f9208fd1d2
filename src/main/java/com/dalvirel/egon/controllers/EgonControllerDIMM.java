/*
 * Dialog fragment with a seek bar for setting a dimmer element's level. Dragging sends updates
 * through performAction at most every few percent. Releasing the thumb or tapping the min or max
 * label always sends the current value, and each result goes to the dialog listener.
 */
package com.dalvirel.egon.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvirel.egon.EgonException;
import com.dalvirel.egon.R;
import com.dalvirel.egon.data.elements.EgonDIMM;

public class EgonControllerDIMM extends EgonControllerDialog {

	private SeekBar dimm;
	private EgonDIMM element;
	/**
	 * Last progress sent while dragging; it starts at 0 and drives the throttle in
	 * onProgressChanged.
	 */
	private int lastDimmUpdate;
	private static final int MIN_DIMM_UPDATE = 5;

	public static EgonControllerDIMM newInstance(EgonDIMM element) {
		Bundle args = new Bundle();
		// The element travels in the arguments bundle so onCreate can read it back after the
		// fragment is recreated.
		args.putSerializable("element", element);

		EgonControllerDIMM fragment = new EgonControllerDIMM();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		element = (EgonDIMM) getArguments().getSerializable("element");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().setTitle(element.getName());

		View view = inflater.inflate(R.layout.dialog_dimm, container);

		dimm = (SeekBar) view.findViewById(R.id.dimm);
		dimm.setOnSeekBarChangeListener(dimmListener);
		// The listener is already attached, so setting the initial state runs onProgressChanged; a
		// state of 40, for instance, differs from 0 by more than 5 and is sent at once.
		dimm.setProgress(element.getState());

		TextView minText = (TextView) view.findViewById(R.id.dimm_min);
		minText.setText(String.format("%d %%", EgonDIMM.MIN_STATE));
		minText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dimm.setProgress(EgonDIMM.MIN_STATE);
				// Calling onStopTrackingTouch sends the bound unconditionally, since the drag
				// throttle may skip it.
				dimmListener.onStopTrackingTouch(dimm);
			}
		});
		
		TextView maxText = (TextView) view.findViewById(R.id.dimm_max);
		maxText.setText(String.format("%d %%", EgonDIMM.MAX_STATE));
		maxText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dimm.setProgress(EgonDIMM.MAX_STATE);
				dimmListener.onStopTrackingTouch(dimm);
			}
		});

		Button close = (Button) view.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		return view;
	}

	// SeekBar listener for DIMM element 
	private SeekBar.OnSeekBarChangeListener dimmListener = new SeekBar.OnSeekBarChangeListener() {
		// If seekbar controls finished
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			try {
				listener.onAction(element,
						element.performAction(dimm.getProgress()));
			} catch (EgonException ex) {
				ex.printStackTrace();
			}
		}

		// If seekbar controls started
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		// If seekbar is moving
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			getDialog().setTitle(
					String.format("%s: %d %%", element.getName(), progress));
			try {
				// The level is sent only when it moved more than 5 from the last sent value: with
				// 20 sent, 26 goes out and 25 does not, and the exact final value follows in
				// onStopTrackingTouch.
				if (Math.abs(lastDimmUpdate - progress) > MIN_DIMM_UPDATE) {
					listener.onAction(element,
							element.performAction(progress));
					lastDimmUpdate = progress;
				}
			} catch (EgonException ex) {
				ex.printStackTrace();
			}
		}
	};

}
