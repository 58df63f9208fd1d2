/*
 * Base for the element tiles: a LinearLayout that keeps its Context for resource lookups and
 * exposes the shown element and a redraw hook.
 */
package com.dalvirel.egon.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.dalvirel.egon.data.elements.EgonElement;

public abstract class EgonView extends LinearLayout {

	protected Context context;
	
	public EgonView(Context context) {
		super(context);
		
		this.context = context;
	}

	abstract public void update();
	abstract public EgonElement getElement();
}
