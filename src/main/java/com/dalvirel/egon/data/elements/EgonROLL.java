/*
 * Tracks one of four states, each pairing a direction with running or stopped, starting at
 * UP_STOP. Text updates can set any of the four, while commands set only the running ones.
 */
package com.dalvirel.egon.data.elements;

import com.dalvirel.egon.EgonException;

import org.xmlpull.v1.XmlPullParser;

public class EgonROLL extends EgonElement 
{
	public enum State {
		UP_RUN,
		UP_STOP,
		DOWN_RUN,
		DOWN_STOP
	}
	
	public enum Action {
		UP,
		DOWN
	}
	
	private static final long	serialVersionUID	= 1L;
	
	private State state = State.UP_STOP;

	public EgonROLL(XmlPullParser xmlParser) 
	{
		super(xmlParser);
	}

	public State	getState() 
	{
		return state;
	}
	
	/**
	 * Matching is exact and lowercase, so "UP_RUN" or null raises EgonException.
	 */
	public void	setState(String state) throws EgonException {
		if ("up_run".equals(state)) {
			this.state = State.UP_RUN;
		} else if ("up_stop".equals(state)) {
			this.state = State.UP_STOP;
		} else if ("down_run".equals(state)) {
			this.state = State.DOWN_RUN;
		} else if ("down_stop".equals(state)) {
			this.state = State.DOWN_STOP;
		} else  
			throw new EgonException("invalid_element_state");
	}

	/**
	 * UP stores UP_RUN and DOWN stores DOWN_RUN, and the command is returned as "up" or "down".
	 * The stop states are reachable only through setState.
	 */
	public String performAction(Action action) {
		switch (action) {
		case UP:
			state = State.UP_RUN;
			break;
		case DOWN:
			state = State.DOWN_RUN;
			break;
		}
		return action.name().toLowerCase();
	}
}
