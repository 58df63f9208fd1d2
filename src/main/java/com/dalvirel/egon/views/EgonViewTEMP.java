/*
 * Shows an EgonTEMP element as its name and its float state formatted as a Celsius reading with
 * one decimal, rewritten on each update.
 */
package com.dalvirel.egon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dalvirel.egon.R;
import com.dalvirel.egon.data.elements.EgonElement;
import com.dalvirel.egon.data.elements.EgonTEMP;

public class EgonViewTEMP extends EgonView {

	private TextView state = null;
	private EgonTEMP element = null;
	
	public EgonViewTEMP(Context context, EgonTEMP element) {
		super(context);
		
		this.element = element;
		
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.component_temp, this);
		
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(element.getName());
		state = (TextView) findViewById(R.id.state);
		update();
	}

	@Override
	public void update() {
		float state = element.getState();
		// The value is rounded to one decimal, so 21.46 shows as "21.5 °C". Without an explicit
		// Locale, String.format uses the device default, so the decimal separator may be a comma.
		this.state.setText(String.format("%.1f °C", state));
	}

	@Override
	public EgonElement getElement() {
		return element;
	}

}
