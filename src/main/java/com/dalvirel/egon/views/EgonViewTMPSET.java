/*
 * Tile for an EgonTMPSET element: its name, its current value in Celsius, and a circle image
 * showing where that value sits between the element's minimum and maximum. update recomputes both
 * the text and the image from the element each time it runs.
 */
package com.dalvirel.egon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirel.egon.R;
import com.dalvirel.egon.data.elements.EgonElement;
import com.dalvirel.egon.data.elements.EgonTMPSET;

public class EgonViewTMPSET extends EgonView {

	private EgonTMPSET element = null;
	private ImageView circle = null;
	private TextView state = null;
	
	public EgonViewTMPSET(Context context, EgonTMPSET element) {
		super(context);
		
		this.element = element;
		
		LayoutInflater inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.component_tmpset, this);
		
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(element.getName());
		circle = (ImageView) findViewById(R.id.circle);
		state = (TextView) findViewById(R.id.state);
		
		update();
	}

	@Override
	public void update() {
		float value = element.getState();
		// The value is scaled to a percentage of the min–max range; for example, with min 10, max
		// 30 and value 21, the result is (11*100)/20 = 55.
		float state = (((value - element.getMinValue()) * 100) / (element.getMaxValue() - element.getMinValue()));
		// That percentage is divided by ten and rounded to pick ic_circle_N, so 55 gives 5.5,
		// which rounds to 6.
		String item = String.format("ic_circle_%d", Math.round(state / 10.0F));
		this.state.setText(String.format("%.1f °C", value));
		circle.setImageResource(context.getResources().getIdentifier(item, "drawable", "com.dalvirel.egon"));
	}
	
	@Override
	public EgonElement getElement() {
		return element;
	}
}
