/*
 * Shows an EgonW_S element as a tile with only its name from component_w_s. update draws nothing,
 * so refreshes from the grid adapter leave the tile unchanged.
 */
package com.dalvirel.egon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dalvirel.egon.R;
import com.dalvirel.egon.data.elements.EgonElement;
import com.dalvirel.egon.data.elements.EgonW_S;

public class EgonViewW_S extends EgonView {

	private EgonW_S element = null;
	
	public EgonViewW_S(Context context, EgonW_S element) {
		super(context);

		this.element = element;
		
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflating with this as the root attaches the layout's children directly, so findViewById
		// finds the name view.
		inflater.inflate(R.layout.component_w_s, this);
		
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(element.getName());
		update();
	}

	@Override
	public void update() {
		
	}

	@Override
	public EgonElement getElement() {
		return element;
	}
}
