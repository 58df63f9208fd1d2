/*
 * Holds an on/off state, starting OFF, set only from the exact lowercase text "on" or "off". Any
 * other text, including "ON" or null, raises EgonException.
 */
package com.dalvirel.egon.data.elements;

import com.dalvirel.egon.EgonException;

import org.xmlpull.v1.XmlPullParser;

public class EgonSIG extends EgonElement
{
	public enum State {
		ON, OFF
	}

	private static final long	serialVersionUID	= 1L;

	private State state = State.OFF;
	
	public EgonSIG(XmlPullParser xmlParser) 
	{
		super(xmlParser);
	}

	public State	getState() 
	{
		return state;
	}

	public void	setState(String state) throws EgonException {
		if ("on".equals(state)) {
			this.state = State.ON;
		} else if ("off".equals(state)) {
			this.state = State.OFF;
		} else 
			throw new EgonException("invalid_element_state");
	}
};
