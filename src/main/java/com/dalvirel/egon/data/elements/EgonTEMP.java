/*
 * Holds a float reading, starting at 0, set from text.
 */
package com.dalvirel.egon.data.elements;

import com.dalvirel.egon.EgonException;

import org.xmlpull.v1.XmlPullParser;

public class EgonTEMP extends EgonElement
{
	public static final float MIN_STATE = -40;
	
	public static final float MAX_STATE = 100;

	private static final long	serialVersionUID	= 1L;

	private float state = 0;
	
	public EgonTEMP(XmlPullParser xmlParser) 
	{
		super(xmlParser);
	}
	
	public float	getState() 
	{
		return state;
	}

	/**
	 * Stores whatever Float.parseFloat returns, so "21.5" becomes 21.5f. Unparsable text throws
	 * NumberFormatException.
	 */
	public void	setState(String state) throws EgonException {
		this.state = Float.parseFloat(state);
	}

};
