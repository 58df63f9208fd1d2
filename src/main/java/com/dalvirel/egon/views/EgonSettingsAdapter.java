/*
 * Backs a settings list with a single "settings" header at position 0, followed by one plain text
 * row per entry of the given array. getItem returns null for the header, and getView uses that
 * null both to choose the separator layout and to set the header label.
 */
package com.dalvirel.egon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvirel.egon.R;

public class EgonSettingsAdapter extends BaseAdapter{

	private LayoutInflater inflater = null;
	
	private String[] rows = null;
	
	public EgonSettingsAdapter(Context context, String[] rows) {
		super();
		
		this.rows = rows;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// One extra row for the header.
		return rows.length + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 yields null as the header marker; any other position p maps to rows[p-1], so
		// with three rows, position 3 is rows[2].
		return position==0?null:rows[position-1];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String raw = (String) getItem(position);
		
		TextView view = (TextView)(raw == null ? inflater.inflate(R.layout.list_separator, parent, false) : inflater.inflate(R.layout.list_item, parent, false ));
		if ( raw == null ) {
			// Being clickable lets the header consume its own taps instead of behaving as a
			// selectable row.
			view.setClickable(true);
			view.setText(R.string.settings);
		} else {
			view.setText(raw);
		}
		
		return view;
	}

}
