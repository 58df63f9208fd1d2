/*
 * A button controller that, on every click, asks its element to perform the ON action and returns
 * the element's result.
 */
package com.dalvirel.egon.controllers;

import com.dalvirel.egon.data.elements.EgonACT;

public class EgonControllerACT extends EgonControllerButton {

	private EgonACT element;

	public EgonControllerACT(EgonACT element) {
		this.element = element;
	}

	@Override
	public String onClick() {
		return element.performAction(EgonACT.Action.ON);
	}

}
