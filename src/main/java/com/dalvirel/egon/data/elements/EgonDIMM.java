/*
 * Holds an integer level from 0 to 100, starting at 0, accepted as an int or as text.
 * performAction sets the level and returns the stored level as text.
 */
package com.dalvirel.egon.data.elements;

import com.dalvirel.egon.EgonException;

import org.xmlpull.v1.XmlPullParser;

public class EgonDIMM extends EgonElement
{
	public static final int MIN_STATE = 0;
	
	public static final int MAX_STATE = 100;
	
	private static final long	serialVersionUID	= 1L;

	private int state = MIN_STATE;
	
	public EgonDIMM(XmlPullParser xmlParser) 
	{
		super(xmlParser);
	}
	
	public int	getState() 
	{
		return state;
	}

	public void setState(int state) throws EgonException {
		// A value outside the range is rejected and the previous level is kept.
		if (state < MIN_STATE || state > MAX_STATE)
			throw new EgonException("invalid_element_state");
		this.state = state;
	}
	
	/**
	 * Text with a dot is parsed as a float and rounded, so "42.6" becomes 43. Otherwise it is
	 * parsed as an int, so "42,6" throws NumberFormatException. Both paths go through the range
	 * check.
	 */
	public void setState(String state) throws EgonException {
		if (state.indexOf(".") != -1) {
			setState( Math.round( Float.parseFloat(state) ) );
		} else {
			setState( Integer.parseInt(state) );
		}
	}

	public String performAction(int state) throws EgonException {
		setState(state);
		return String.valueOf( this.state );
	}

};
