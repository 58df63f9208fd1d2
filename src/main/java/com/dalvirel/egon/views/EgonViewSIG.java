/*
 * Tile for an EgonSIG element: its name and one image that switches between the on and off
 * drawables. update rereads the element state on each call, so the image follows the element
 * whenever the grid adapter refreshes a reused tile.
 */
package com.dalvirel.egon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirel.egon.R;
import com.dalvirel.egon.data.elements.EgonElement;
import com.dalvirel.egon.data.elements.EgonSIG;

public class EgonViewSIG extends EgonView {

	private ImageView switchImg = null;
	private EgonSIG element = null;
	
	public EgonViewSIG(Context context, EgonSIG element) {
		super(context);

		this.element = element;
		
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.component_sig, this);
		
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(element.getName());
		switchImg = (ImageView) findViewById(R.id.switch_image);
		update();
	}

	@Override
	public void update() {
		EgonSIG.State value = element.getState();
		// Only State.ON shows the on image; every other value, null included, falls back to off.
		if ( value == EgonSIG.State.ON ) {
			switchImg.setImageResource(R.drawable.ic_sig_on);
		} else {
			switchImg.setImageResource(R.drawable.ic_sig_off);
		}
	}

	@Override
	public EgonElement getElement() {
		return element;
	}
}
