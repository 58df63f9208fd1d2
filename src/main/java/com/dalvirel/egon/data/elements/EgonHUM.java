/*
 * Holds an integer level from 0 to 100, starting at 0, set only from text.
 */
package com.dalvirel.egon.data.elements;

import com.dalvirel.egon.EgonException;

import org.xmlpull.v1.XmlPullParser;

public class EgonHUM extends EgonElement
{
	public static final int MIN_STATE = 0;
	
	public static final int MAX_STATE = 100;
	
	private static final long	serialVersionUID	= 1L;

	private int state = MIN_STATE;
	
	public EgonHUM(XmlPullParser xmlParser) {
		super(xmlParser);
	}
	
	public int	getState() {
		return state;
	}

	/**
	 * Only plain integers are accepted: "55" is stored, "55.0" throws NumberFormatException, and
	 * "101" throws EgonException, keeping the previous level.
	 */
	@Override
	public void	setState(String state) throws EgonException {		
		int value = Integer.parseInt(state);
		if (value < MIN_STATE || value > MAX_STATE)
			throw new EgonException("invalid_element_state");
		this.state = value;
	}

};
