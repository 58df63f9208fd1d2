/*
 * Draws a dimmer-type element as a name, an on/off indicator, a percentage label and a circle
 * image chosen in steps of ten. The constructor finds the child views before calling update,
 * because update writes into them. The grid adapter calls update again when it reuses this tile.
 */
package com.dalvirel.egon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirel.egon.R;
import com.dalvirel.egon.data.elements.EgonDIMM;
import com.dalvirel.egon.data.elements.EgonElement;

public class EgonViewDIMM extends EgonView {

	private EgonDIMM element = null;
	private ImageView indicator = null;
	private ImageView circle = null;
	private TextView state = null;
	
	public EgonViewDIMM(Context context, EgonDIMM element) {
		super(context);
		
		this.element = element;
		
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.component_dimm, this);
		
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(element.getName());
		indicator = (ImageView) findViewById(R.id.indicator);
		circle = (ImageView) findViewById(R.id.circle);
		state = (TextView) findViewById(R.id.state);
		
		update();
	}

	@Override
	public void update() {
		int state = element.getState();
		// Any level below 1 shows the off indicator.
		if ( state < 1 ) {
			indicator.setImageResource(R.drawable.ic_indicator_off);
		} else {
			indicator.setImageResource(R.drawable.ic_indicator_on);
		}
		
		// The level is divided by ten and rounded to pick a drawable named ic_circle_N; for
		// example, state 47 gives 4.7, which rounds to 5 and selects ic_circle_5.
		String item = String.format("ic_circle_%d", Math.round(state / 10.0F));
		// %% prints a literal percent sign, so 47 displays as "47 %".
		this.state.setText(String.format("%d %%", state));
		circle.setImageResource(context.getResources().getIdentifier(item, "drawable", "com.dalvirel.egon"));
	}
	
	@Override
	public EgonElement getElement() {
		return element;
	}
}
