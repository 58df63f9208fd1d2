/*
 * Dialog fragment with up, down and close buttons for a roller element. Both direction buttons
 * share one click listener. That listener performs the action on the element and passes its result
 * to the dialog listener when one is set.
 */
package com.dalvirel.egon.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalvirel.egon.R;
import com.dalvirel.egon.data.elements.EgonROLL;

public class EgonControllerROLL extends EgonControllerDialog {

	private EgonROLL element;

	/**
	 * The element goes into the arguments bundle, and onCreate reads it back from there.
	 */
	public static EgonControllerROLL newInstance(EgonROLL element) {
		Bundle args = new Bundle();
		args.putSerializable("element", element);

		EgonControllerROLL fragment = new EgonControllerROLL();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		element = (EgonROLL) getArguments().getSerializable("element");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().setTitle(element.getName());

		View view = inflater.inflate(R.layout.dialog_roll, container);

		Button up = (Button) view.findViewById(R.id.up);
		up.setOnClickListener(actionListener);

		Button down = (Button) view.findViewById(R.id.down);
		down.setOnClickListener(actionListener);

		Button close = (Button) view.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		return view;
	}

	private View.OnClickListener actionListener = new View.OnClickListener() {
		public void onClick(View view) {
			String action;
			// Any view other than the up button counts as down, so this listener must only be
			// attached to the up and down buttons.
			if (view.getId() == R.id.up) {
				action = element.performAction(EgonROLL.Action.UP);
			} else {
				action = element.performAction(EgonROLL.Action.DOWN);
			}
			if (listener != null) {
				listener.onAction(element, action);
			}
		}
	};

}
