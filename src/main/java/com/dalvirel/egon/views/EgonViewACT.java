/*
 * Shows an EgonACT element as a tile with only its name, inflated from component_act. update has
 * no state to redraw. getController creates a new EgonControllerACT bound to this same element on
 * every call.
 */
package com.dalvirel.egon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dalvirel.egon.R;
import com.dalvirel.egon.controllers.EgonController;
import com.dalvirel.egon.controllers.EgonControllerACT;
import com.dalvirel.egon.data.elements.EgonACT;
import com.dalvirel.egon.data.elements.EgonElement;

public class EgonViewACT extends EgonView {

	private EgonACT element = null;

	
	public EgonViewACT(Context context, EgonACT element) {
		super(context);
		
		this.element = element;
		
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflating with this as the root attaches the layout's children directly to the tile,
		// which is why findViewById on the next line finds them.
		inflater.inflate(R.layout.component_act, this);
		
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(element.getName());
		
	}

	@Override
	public void update() {
		// nothing to do
	}
	
	@Override
	public EgonElement getElement() {
		return element;
	}
	
	public EgonController getController() {
		return new EgonControllerACT(element);
	}
}
