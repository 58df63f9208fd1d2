/*
 * Toggles a switch element on each click: it sends OFF when the state is ON and ON for any other
 * state, returning the element's result.
 */
package com.dalvirel.egon.controllers;

import com.dalvirel.egon.data.elements.EgonSW;

public class EgonControllerSW extends EgonControllerButton {

	private EgonSW element;

	public EgonControllerSW(EgonSW element) {
		this.element = element;
	}

	@Override
	public String onClick() {
		EgonSW.State state = element.getState();
		if (state == EgonSW.State.ON) {
			return element.performAction(EgonSW.Action.OFF);
		} else {
			return element.performAction(EgonSW.Action.ON);
		}
	}

}
