/*
 * Holds a float reading from 0 to 100, starting at 0, set only from text.
 */
package com.dalvirel.egon.data.elements;

import com.dalvirel.egon.EgonException;

import org.xmlpull.v1.XmlPullParser;

public class EgonW_S extends EgonElement {

	public static final float MIN_STATE = 0;
	
	public static final float MAX_STATE = 100;
	
	private static final long	serialVersionUID	= 1L;

	private float state = 0;
	
	public EgonW_S(XmlPullParser xmlParser) 
	{
		super(xmlParser);
	}
	
	public float	getState() 
	{
		return state;
	}

	/**
	 * NaN is tested separately because any comparison with NaN is false, so "NaN" would otherwise
	 * pass the range check. "100" is accepted, while "100.1" raises EgonException.
	 */
	@Override
	public void	setState(String state) throws EgonException {		
		float value = Float.parseFloat(state);
		if (Float.isNaN(value) || value < MIN_STATE || value > MAX_STATE)
			throw new EgonException("invalid_element_state");
		this.state = value;
	}

};
