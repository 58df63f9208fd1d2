/*
 * Shows an EgonROLL element as a tile with just its name from component_roll. update draws
 * nothing, so a reused tile keeps only the name set at construction.
 */
package com.dalvirel.egon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dalvirel.egon.R;
import com.dalvirel.egon.data.elements.EgonElement;
import com.dalvirel.egon.data.elements.EgonROLL;

public class EgonViewROLL extends EgonView {

	private EgonROLL element;
	
	public EgonViewROLL(Context context, EgonROLL element) {
		super(context);

		this.element = element;
		
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.component_roll, this);
		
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
