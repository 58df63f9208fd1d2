/*
 * Holds one of eight enum constants, starting at S, chosen by a numeric index given as text.
 */
package com.dalvirel.egon.data.elements;

import com.dalvirel.egon.EgonException;

import org.xmlpull.v1.XmlPullParser;

public class EgonW_D extends EgonElement
{
	public enum State {
		S, SV, V, JV, J, JZ, Z, SZ
	}

	private static final long	serialVersionUID	= 1L;
	
	private State state = State.S;
	
	public EgonW_D(XmlPullParser xmlParser) 
	{
		super(xmlParser);
	}

	public State	getState() 
	{
		return state;
	}
	
	/**
	 * The index follows declaration order: "0" gives S and "7" gives SZ. "8" or "-1" fall outside
	 * values() and become EgonException, while non-numeric text throws NumberFormatException
	 * before the try.
	 */
	public void	setState(String state) throws EgonException {
		int i = Integer.parseInt(state);
		try {
			this.state = State.values()[i];
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new EgonException("invalid_element_state");			
		}
	}

};
