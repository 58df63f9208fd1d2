/*
 * Tile for an EgonSW element: its name, plus an indicator and a switch image that both mirror the
 * element's on/off state. The constructor finds both image views before calling update. Later
 * refreshes come from the grid adapter when it reuses this tile for the same element.
 */
package com.dalvirel.egon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirel.egon.R;
import com.dalvirel.egon.data.elements.EgonElement;
import com.dalvirel.egon.data.elements.EgonSW;

public class EgonViewSW extends EgonView {

	private EgonSW element = null;
	private ImageView indicator = null;
	private ImageView switchImg = null;
	
	public EgonViewSW(Context context, EgonSW element) {
		super(context);

		this.element = element;
		
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.component_sw, this);
		
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(element.getName());
		indicator = (ImageView) findViewById(R.id.indicator);
		switchImg = (ImageView) findViewById(R.id.switch_image);
		update();
	}

	@Override
	public void update() {
		EgonSW.State value = element.getState();
		// Both images always change together; any state other than ON, null included, shows the
		// off pair.
		if ( value == EgonSW.State.ON ) {
			indicator.setImageResource(R.drawable.ic_indicator_on);
			switchImg.setImageResource(R.drawable.ic_switch_on);
		} else {
			indicator.setImageResource(R.drawable.ic_indicator_off);
			switchImg.setImageResource(R.drawable.ic_switch_off);
		}
	}

	@Override
	public EgonElement getElement() {
		return element;
	}
}
