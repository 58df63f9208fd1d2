/*
 * Base for controllers shown as dialog fragments; the caller sets a listener that subclasses
 * notify with the element and the action string that performAction returned.
 */
package com.dalvirel.egon.controllers;

import android.support.v4.app.DialogFragment;

import com.dalvirel.egon.data.elements.EgonElement;

public abstract class EgonControllerDialog extends DialogFragment implements
		EgonController {

	protected DialogListener listener;

	public void setDialogListener(DialogListener l) {
		listener = l;
	}

	public interface DialogListener {

		/**
		 * Called after something gets performed
		 */
		void onAction(EgonElement e, String action);

	}

}
