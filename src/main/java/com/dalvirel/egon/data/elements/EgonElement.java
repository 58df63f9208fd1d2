package com.dalvirel.egon.data.elements;

import com.dalvirel.egon.EgonException;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

/**
 * One element of the unit's configuration, read from its element tag's id and name attributes.
 * Serializable, because EgonData stores elements in its file and the dialogs pass them in Bundles.
 */
public abstract class EgonElement implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private int					id;

	private String				name;

	public EgonElement(XmlPullParser xmlParser) {
		id		= Integer.parseInt(xmlParser.getAttributeValue(null, "id"));
		name	= xmlParser.getAttributeValue(null, "name");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Takes the state as the unit reports it in state.html.
	 */
	public abstract void setState(String state) throws EgonException;

}
