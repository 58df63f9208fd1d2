/*
 * Dialog fragment offering a single-choice list of temperatures, spaced by half a degree between
 * the element's minimum and maximum. Picking an entry sends that temperature through performAction
 * to the dialog listener and closes the dialog.
 */
package com.dalvirel.egon.controllers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.dalvirel.egon.EgonException;
import com.dalvirel.egon.data.elements.EgonTMPSET;

import java.util.ArrayList;

public class EgonControllerTMPSET extends EgonControllerDialog {

	private static final float STEP_SIZE = 0.5f;
	private EgonTMPSET element;
	private ArrayList<String> temps = new ArrayList<String>();

	public static EgonControllerTMPSET newInstance(EgonTMPSET element) {
		Bundle args = new Bundle();
		args.putSerializable("element", element);

		EgonControllerTMPSET fragment = new EgonControllerTMPSET();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		element = (EgonTMPSET) getArguments().getSerializable("element");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Fill the array list with all possible (choice) temperature values
		for (float i = element.getMinValue(); i <= element.getMaxValue(); i += STEP_SIZE) {
			// Both bounds are included, so min 5 and max 7 give 5.0, 5.5, 6.0, 6.5 and 7.0.
			temps.add(String.format("%.1f \u00b0C", i));
		}
		String[] items = new String[temps.size()];
		items = temps.toArray(items);
		// Maps the current state to its list index, so a state of 6.0 with min 5 preselects index
		// 2.
		int selected = Math.round((element.getState() - element.getMinValue())
				/ STEP_SIZE);
		// Create the builder
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(element.getName());
		builder.setSingleChoiceItems(items, selected, onClick);
		return builder.create();
	}

	// Click listener
	private DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int item) {
			try {
				// This reverses the list building: index 2 with min 5 gives 5 + 2 * 0.5 = 6.0.
				float temp = element.getMinValue() + item * STEP_SIZE;
				listener.onAction(element, element.performAction(temp));
				dismiss();
			} catch (EgonException ex) {
				// On failure the exception is logged and the dialog stays open, since dismiss is
				// skipped.
				Log.e("egon", "Temp seleciton exception: " + ex);
			}
		}
	};

}
