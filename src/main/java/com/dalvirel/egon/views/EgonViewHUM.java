/*
 * Shows an EgonHUM element as its name plus its integer state followed by a percent sign. The
 * constructor finds the state TextView before the first update writes to it, and later refreshes
 * come from the grid adapter.
 */
package com.dalvirel.egon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dalvirel.egon.R;
import com.dalvirel.egon.data.elements.EgonElement;
import com.dalvirel.egon.data.elements.EgonHUM;

public class EgonViewHUM extends EgonView {

	private TextView state = null;
	private EgonHUM element = null;
	
	public EgonViewHUM(Context context, EgonHUM element) {
		super(context);
		
		this.element = element;
		
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.component_hum, this);
		
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(element.getName());
		state = (TextView) findViewById(R.id.state);
		update();
	}

	@Override
	public void update() {
		int state = element.getState();
		// For example, a state of 62 displays as "62 %".
		this.state.setText(String.format("%d %%", state));
	}

	@Override
	public EgonElement getElement() {
		return element;
	}
}
