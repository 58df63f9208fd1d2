/*
 * Supplies a grid with one EgonView per element of a group. Each position indexes the group's
 * element id list, the id is resolved through EgonData, and getView builds the view subclass that
 * matches the element's type. A recycled view that already shows the element at that position is
 * only refreshed through update. Setting forceUpdates bypasses that reuse so every view is
 * rebuilt. The id list is read on every call, so changes to the group appear on the next layout
 * pass.
 */
package com.dalvirel.egon.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvirel.egon.EgonException;
import com.dalvirel.egon.data.EgonData;
import com.dalvirel.egon.data.elements.EgonACT;
import com.dalvirel.egon.data.elements.EgonBaseGroup;
import com.dalvirel.egon.data.elements.EgonDIMM;
import com.dalvirel.egon.data.elements.EgonElement;
import com.dalvirel.egon.data.elements.EgonHUM;
import com.dalvirel.egon.data.elements.EgonLIGHT;
import com.dalvirel.egon.data.elements.EgonROLL;
import com.dalvirel.egon.data.elements.EgonSIG;
import com.dalvirel.egon.data.elements.EgonSW;
import com.dalvirel.egon.data.elements.EgonTEMP;
import com.dalvirel.egon.data.elements.EgonTMPSET;
import com.dalvirel.egon.data.elements.EgonW_D;
import com.dalvirel.egon.data.elements.EgonW_S;

public class EgonGridAdapter extends BaseAdapter {

	private EgonData data;
	private EgonBaseGroup group;
	private Context context;
	/**
	 * While true, getView ignores convertView and always constructs a new tile.
	 */
	private boolean forceUpdates = false;
	
	public EgonGridAdapter(Context context, EgonData data, EgonBaseGroup group) throws EgonException {
		super();
		
		this.data=data;
		this.group=group;
		this.context=context;
	}

	@Override
	public int getCount() {
		return group.getElementsId().size();
	}

	@Override
	public Object getItem(int position) {
		int id = group.getElementsId().get(position);
		return data.getElementById(id);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setForceUpdates(boolean forceUpdates) {
		this.forceUpdates = forceUpdates;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EgonView view;
		
		if ( convertView != null && ! forceUpdates ) {
			// The cast relies on every recycled view in this grid having come from this adapter,
			// i.e. being an EgonView.
			view = (EgonView) convertView;
			
			// A recycled tile is reused only if it shows the same element id as this position. On
			// a mismatch the code falls through and builds a new tile rather than rebinding the
			// old one.
			if ( group.getElementsId().get(position) == view.getElement().getId() ) {
				view.update();
				return view;
			}
		}
		
		// The first instanceof that matches wins, so the order would only matter if one element
		// type extended another.
		EgonElement element = (EgonElement) getItem(position);
		if ( element instanceof EgonSW ) {
			view = new EgonViewSW(context, (EgonSW) element);
		} else if ( element instanceof EgonROLL ) {
			view = new EgonViewROLL(context, (EgonROLL) element);
		} else if ( element instanceof EgonTEMP ) {
			view = new EgonViewTEMP(context, (EgonTEMP) element);
		} else if ( element instanceof EgonSIG ) {
			view = new EgonViewSIG(context, (EgonSIG) element);
		} else if ( element instanceof EgonACT ) {
			view = new EgonViewACT(context, (EgonACT) element);
		} else if ( element instanceof EgonDIMM ) {
			view = new EgonViewDIMM(context, (EgonDIMM) element);
		} else if ( element instanceof EgonTMPSET ) {
			view = new EgonViewTMPSET(context, (EgonTMPSET) element);
		} else if ( element instanceof EgonLIGHT ) {
			view = new EgonViewLIGHT(context, (EgonLIGHT) element);
		} else if ( element instanceof EgonHUM ) {
			view = new EgonViewHUM(context, (EgonHUM) element);
		} else if ( element instanceof EgonW_S ) {
			view = new EgonViewW_S(context, (EgonW_S) element);
		} else if ( element instanceof EgonW_D ) {
			view = new EgonViewW_D(context, (EgonW_D) element);
		} else {
			// An element type without a matching tile class ends in an unchecked exception.
			throw new RuntimeException();
		}
		
		return view;
	}

}
