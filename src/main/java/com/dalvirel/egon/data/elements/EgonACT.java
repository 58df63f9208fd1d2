/*
 * Models an element with a single command, ON, and no stored state.
 */
package com.dalvirel.egon.data.elements;

import org.xmlpull.v1.XmlPullParser;

public class EgonACT extends EgonElement {

	public enum Action {
		ON
	}
	
	private static final long	serialVersionUID	= 1L;

	public EgonACT(XmlPullParser xmlParser) 
	{
		super(xmlParser);
	}

	public String performAction(Action action) 
	{
		return action.name().toLowerCase();
	}

	/**
	 * Accepts any state string and discards it, because this element keeps no state.
	 */
	@Override
	public void	setState(String state) {		
	}

};
