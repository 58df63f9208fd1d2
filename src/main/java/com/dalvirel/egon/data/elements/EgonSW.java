/*
 * Holds an on/off state, starting OFF. It changes either from reported text or by issuing a
 * command, whose lowercase name is returned.
 */
package com.dalvirel.egon.data.elements;

import com.dalvirel.egon.EgonException;

import org.xmlpull.v1.XmlPullParser;

public class EgonSW extends EgonElement
{
	public enum State {
		ON, OFF
	}
	
	public enum Action {
		ON, OFF
	}
	
	private static final long	serialVersionUID	= 1L;

	private State state = State.OFF;
	
	public EgonSW(XmlPullParser xmlParser) 
	{
		super(xmlParser);
	}

	public State getState() 
	{
		return state;
	}

	/**
	 * Matching is exact and case-sensitive, so "On" or null raises EgonException.
	 */
	public void	setState(String state) throws EgonException {
		if ("on".equals(state)) {
			this.state = State.ON;
		} else if ("off".equals(state)) {
			this.state = State.OFF;
		} else if ("???".equals(state)) {		// unknown state is treated as off
			this.state = State.OFF;
		} else
			throw new EgonException("invalid_element_state");
	}
	
	/**
	 * Updates the state to match the command before returning it; for example, Action.ON stores
	 * State.ON and returns "on".
	 */
	public String performAction(Action action) {
		switch (action) {
		case ON:
			state = State.ON;
			break;
		case OFF:
			state = State.OFF;
			break;
		}
		return action.name().toLowerCase();
	}

};
