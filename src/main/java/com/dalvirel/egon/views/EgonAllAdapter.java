/*
 * Feeds a list with two sections: a groups header, one row per EgonGroup, an elements header, then
 * one row per EgonElementsGroup. getItem maps each flat position to either a header string
 * resource id (as an Integer) or a list entry. getView then picks the separator or item layout
 * from the type of that result, so getCount, getItem and getView must all agree on this position
 * layout. Both lists are kept by reference, so each call sees their current sizes.
 */
package com.dalvirel.egon.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvirel.egon.R;
import com.dalvirel.egon.data.elements.EgonElementsGroup;
import com.dalvirel.egon.data.elements.EgonGroup;

import java.util.List;

public class EgonAllAdapter extends BaseAdapter{

	private Context context = null;
	
	private List<EgonGroup> groups;
	private List<EgonElementsGroup> elementsGroups;
	
	private LayoutInflater inflater = null;
	
	public EgonAllAdapter(Context context, List<EgonGroup> groups, List<EgonElementsGroup> elementsGroups) {
		super();
		
		this.context=context;
		
		inflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.groups = groups;
		this.elementsGroups = elementsGroups;
	}
	
	@Override
	public int getCount() {
		// The two extra rows are the section headers.
		return groups.size() + elementsGroups.size() + 2 ;
	}

	@Override
	public Object getItem(int position) {
		// Positions run as follows: 0 is the groups header, 1..g are groups, g+1 is the elements
		// header, and the rest index elementsGroups. For example, with g=3, position 4 is the
		// elements header and position 6 maps to elementsGroups.get(6-3-2) =
		// elementsGroups.get(1).
		return (position == 0 ? Integer.valueOf(R.string.groups) : ( position == groups.size() + 1 ? Integer.valueOf(R.string.elements) : ( position <= groups.size() ? groups.get(position-1) : elementsGroups.get(position - groups.size() - 2) ) ));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object raw = getItem(position);
		
		// convertView is not used here, so a new separator or item view is inflated on every call.
		TextView view = (TextView)(raw instanceof Integer ? inflater.inflate(R.layout.list_separator, parent, false) : inflater.inflate(R.layout.list_item, parent, false ));
		if ( raw instanceof Integer ) {
			// A clickable view consumes its own taps, so header rows do not act as list entries.
			view.setClickable(true);
			view.setText(((Integer )raw).intValue());
		} else if ( raw instanceof EgonGroup ) {
			EgonGroup item = (EgonGroup) raw;
			 
			view.setText( item.getName() );
		} else if( raw instanceof EgonElementsGroup ) {
			EgonElementsGroup item = (EgonElementsGroup) raw;
			
			// The label is the string resource named after the simple class name from getType(),
			// looked up in the app package at runtime.
			int id = context.getResources().getIdentifier(item.getType().getSimpleName(), "string", "com.dalvirel.egon");
			view.setText(id);
		} else {
			throw new RuntimeException();
		}
		
		return view;
	}

}
