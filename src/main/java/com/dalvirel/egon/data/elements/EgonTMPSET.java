/*
 * Holds a float setpoint limited to an integer range read from the element's XML value attribute.
 * It can be set from a float or from text, and performAction stores the value and returns it as
 * text.
 */
package com.dalvirel.egon.data.elements;

import com.dalvirel.egon.EgonException;

import org.xmlpull.v1.XmlPullParser;

public class EgonTMPSET extends EgonElement
{
	private static final long	serialVersionUID	= 1L;

	private int minValue, maxValue;

	private float state = 0;
	
	public EgonTMPSET(XmlPullParser xmlParser) 
	{
		super(xmlParser);
		// The attribute must read "min,max"; "5,30" gives minValue 5 and maxValue 30. Without a
		// comma, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		String	range = xmlParser.getAttributeValue(null, "value");
		int 	delimiter = range.indexOf(",");
		minValue = Integer.parseInt(range.substring(0, delimiter));
		maxValue = Integer.parseInt(range.substring(delimiter+1));
	}
	
	public int getMaxValue() 
	{
		return maxValue;
	}
	
	public int getMinValue()
	{
		return minValue;
	}
	
	public float getState() 
	{
		return state;
	}
	
	public void setState(float state) throws EgonException 
	{
		// Both bounds are inclusive, so with range 5,30 the values 5 and 30 are accepted and 30.5
		// is rejected, keeping the old value.
		if (state < minValue || state > maxValue)
			throw new EgonException("invalid_element_state");
		this.state = state;
	}

	public void	setState(String state) throws EgonException {
		setState( Float.parseFloat(state) );
	}

	public String performAction(float state) throws EgonException {
		setState(state);
		return String.valueOf( this.state );
	}

};
