/*
 * Tile for an EgonLIGHT element: its name, an on/off indicator and an image whose drawable name is
 * built from the raw state. update runs once from the constructor after both image views are
 * found, and again whenever the grid adapter reuses the tile.
 */
package com.dalvirel.egon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirel.egon.R;
import com.dalvirel.egon.data.elements.EgonElement;
import com.dalvirel.egon.data.elements.EgonLIGHT;

public class EgonViewLIGHT extends EgonView {

	private ImageView indicator = null;
	private ImageView circle = null;
	private EgonLIGHT element = null;

	public EgonViewLIGHT(Context context, EgonLIGHT element) {
		super(context);

		this.element = element;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.component_light, this);

		TextView name = (TextView) findViewById(R.id.name);
		name.setText(element.getName());
		indicator = (ImageView) findViewById(R.id.indicator);
		circle = (ImageView) findViewById(R.id.circle);
		
		update();
	}

	@Override
	public void update() {
		// States below 1 show the off indicator, and anything from 1 up shows on.
		if (element.getState() < 1) {
			indicator.setImageResource(R.drawable.ic_indicator_off);
		} else {
			indicator.setImageResource(R.drawable.ic_indicator_on);
		}
		
		// The drawable is looked up by name at runtime and the state is used unscaled, so state 2
		// selects ic_light_2.
		int id = context.getResources().getIdentifier(String.format("ic_light_%d", element.getState()), "drawable", "com.dalvirel.egon");
		circle.setImageResource(id);
	}

	@Override
	public EgonElement getElement() {
		return element;
	}
}
