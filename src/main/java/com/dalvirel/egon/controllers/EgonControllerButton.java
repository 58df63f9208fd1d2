package com.dalvirel.egon.controllers;

/**
 * Base for controllers that act immediately on a tap, without a dialog.
 */
public abstract class EgonControllerButton implements EgonController {

	/**
	 * Called upon a touch event triggered by clicking a button
	 * 
	 * @return The performed action (optional)
	 */
	public abstract String onClick();

}
