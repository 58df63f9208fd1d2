/*
 * Represents a named group of element ids. It can be built empty as the favorite group, from a
 * list of elements, as a copy of another group, or from a group tag in XML whose child tags name
 * the member ids.
 */
package com.dalvirel.egon.data.elements;

import android.util.SparseArray;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EgonGroup extends EgonBaseGroup implements Serializable {

	/**
	 * Id given to the favorite group; the no-argument and copy constructors use it with a null
	 * name.
	 */
	public static final int		FAVORITE_GROUP		= -1;
	
	private static final long	serialVersionUID	= 1L;

	private int					id;

	private String				name;

	public EgonGroup() {
		id		= FAVORITE_GROUP;
		name	= null;
	}

	/**
	 * Sets neither id nor name, so id keeps the int default 0 and name stays null.
	 */
	public EgonGroup(List<EgonElement> listElements) 
	{
		elements = new ArrayList<Integer>(listElements.size());
		for( EgonElement element : listElements ) 
		{
			elements.add(element.getId());
		}
	}

	/**
	 * Copies the ids into this group's own list. The copy is always a favorite group with a null
	 * name, whatever the source's id.
	 */
	public EgonGroup(EgonGroup group) {
		id		= FAVORITE_GROUP;
		name	= null;
		elements.addAll( group.getElementsId() );
	}
	
	/**
	 * The parser must sit on a group start tag, or require throws XmlPullParserException. A
	 * missing id attribute makes Integer.parseInt throw NumberFormatException.
	 */
	public EgonGroup(XmlPullParser xmlParser, SparseArray<EgonElement> egonElements)
	throws XmlPullParserException, IOException 
	{
		id		= Integer.parseInt(xmlParser.getAttributeValue(null, "id"));
		name	= xmlParser.getAttributeValue(null, "name");

		xmlParser.require(XmlPullParser.START_TAG, null, "group");

		// For each child start tag, the "empty" placeholder is skipped and ids missing from
		// egonElements are dropped. nextTag then moves past the child, and the loop stops at the
		// group's end tag. For example, children 3, empty and 9 with only 3 known give [3].
		while (xmlParser.next() != XmlPullParser.END_TAG) 
		{
			if (xmlParser.getEventType() == XmlPullParser.START_TAG)
			{
				String element = xmlParser.getAttributeValue(null, "id");
				if( "empty".equals(element) == false ) 
				{
					int elementId = Integer.parseInt(element);
					if( egonElements.get(elementId) != null ) 
					{
						elements.add(elementId);
					}
				}
				xmlParser.nextTag();
			}
		}
	}

	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}


};
