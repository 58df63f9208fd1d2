/*
 * Parses the controller's data reply, an XML document rooted at egon_data, into enabled elements
 * keyed by id, groups keyed by id, one element group per concrete element class, and a favorite
 * group. It can also save that state with Java object streams and rebuild it from them. The XML
 * constructor reads the elements and groups sections in document order and skips any other
 * section. Groups are given the element map as it stands when the groups section is read.
 * setStates later applies a states reply to the stored elements, and the getters turn stored ids
 * back into element lists.
 */
package com.dalvirel.egon.data;

import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;

import com.dalvirel.egon.EgonException;
import com.dalvirel.egon.data.elements.EgonACT;
import com.dalvirel.egon.data.elements.EgonDIMM;
import com.dalvirel.egon.data.elements.EgonElement;
import com.dalvirel.egon.data.elements.EgonElementsGroup;
import com.dalvirel.egon.data.elements.EgonGroup;
import com.dalvirel.egon.data.elements.EgonHUM;
import com.dalvirel.egon.data.elements.EgonLIGHT;
import com.dalvirel.egon.data.elements.EgonROLL;
import com.dalvirel.egon.data.elements.EgonSIG;
import com.dalvirel.egon.data.elements.EgonSW;
import com.dalvirel.egon.data.elements.EgonTEMP;
import com.dalvirel.egon.data.elements.EgonTMPSET;
import com.dalvirel.egon.data.elements.EgonW_D;
import com.dalvirel.egon.data.elements.EgonW_S;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EgonData extends EgonResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These three numbers are initial capacities only: SparseArray and HashMap grow past them, so
	 * larger replies are still kept in full.
	 */
	private static final int MAX_GROUPS = 16;
	
	private static final int MAX_ELEMENTS = 50;
	
	private static final int MAX_ELEMENTS_GROUPS = 11;
	
	/**
	 * State value that setStates treats as unknown, leaving the element's current state unchanged.
	 */
	private static final String UNKNOWN_VALUE = "???";
	
	/**
	 * SparseArray keeps its keys sorted, so every list built from it runs in ascending id order.
	 */
	private SparseArray<EgonElement> elements;
	
	private SparseArray<EgonGroup> groups;
	
	/**
	 * Rebuilt by addElementToElementsGroup from the elements in both constructors; it is never
	 * written to the file.
	 */
	private Map<Class<? extends EgonElement>, EgonElementsGroup> elementsGroups;
	
	/**
	 * After XML parsing this is a copy of the group marked default="yes", or an empty group when
	 * none is marked.
	 */
	private EgonGroup favoriteGroup;
	
	/**
	 * Reads the three objects in the same order write() stores them, then fills the maps and
	 * regroups elements by class. The implicit no-arg base constructor runs, so no authorization
	 * check is made.
	 */
	@SuppressWarnings("unchecked")
	public EgonData(FileInputStream fin) throws StreamCorruptedException, IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(fin);	
		List<EgonElement> elements = (List<EgonElement>)in.readObject();
		List<EgonGroup> groups = (List<EgonGroup>)in.readObject();
		favoriteGroup = (EgonGroup)in.readObject();
		
		this.elements = new SparseArray<EgonElement>(elements.size());
		this.groups = new SparseArray<EgonGroup>(groups.size());
		this.elementsGroups = new HashMap<Class<? extends EgonElement>, EgonElementsGroup>(MAX_ELEMENTS_GROUPS);
		
		addElements(elements);
		
		addGroups(groups);
	}
	
	/**
	 * SparseArray is not Serializable, so elements and groups are written as ArrayLists in
	 * ascending id order, followed by the favorite group. The stream constructor depends on this
	 * order.
	 */
	public void write(FileOutputStream fos) throws IOException {
		ObjectOutputStream os = new ObjectOutputStream(fos);
		os.writeObject(getElements());
		os.writeObject(getGroups());
		os.writeObject(favoriteGroup);
		
		os.flush();
	}
	
	/**
	 * The maps are created before parsing so that parseElements and parseGroups can fill them. Any
	 * parser, I/O or element error is logged and turned into invalid_response.
	 */
	public EgonData(BufferedReader reader) throws EgonException {
		super(reader);
		try {
			
			elements = new SparseArray<EgonElement>(MAX_ELEMENTS);
			groups = new SparseArray<EgonGroup>(MAX_GROUPS);
			elementsGroups = new HashMap<Class<? extends EgonElement>, EgonElementsGroup>(MAX_ELEMENTS_GROUPS);
			
	        XmlPullParser parser = Xml.newPullParser();
	        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
	        parser.setInput(reader);
	        // nextTag skips the XML declaration and whitespace; require then fails unless the
	        // first tag opens egon_data.
	        parser.nextTag();
	        parser.require(XmlPullParser.START_TAG, null, "egon_data");

	        do {
	        	// Each section handler ends on that section's end tag, so the first END_TAG
	        	// reached at this level closes egon_data. Text between sections is ignored.
	        	if (parser.next() == XmlPullParser.END_TAG) {
	        		break;
	        	}
	        	
	        	int type = parser.getEventType();
	        	
	        	if (type == XmlPullParser.START_TAG) {
	        		String tagName = parser.getName();
	        		if (tagName.equals("elements")) {
	        			parseElements(parser);
	        		} else if (tagName.equals("groups")) {
	        			parseGroups(parser);
	        		} else {
	        			skipTag(parser);
	        		}
	        	}
	        	
	        	
	        } while (true);
	        
	        // Without a default group the favorite becomes an empty group, so callers get a
	        // non-null favorite after parsing.
	        if (favoriteGroup == null) {
	        	favoriteGroup = new EgonGroup();
	        }
	        
		} catch (Exception ex) {
			Log.e("egon", "Egon config exception: ", ex);
			throw new EgonException("invalid_response");
		}
		
	}

	/**
	 * Must start on a start tag and returns on its matching end tag. Example: for <a><b/></a>, <b>
	 * raises depth to 2, its end tag drops it to 1, and </a> drops it to 0.
	 */
	private void skipTag(XmlPullParser parser) throws XmlPullParserException, IOException {
	     Log.v("egon","skip");
		if (parser.getEventType() != XmlPullParser.START_TAG) {
	         throw new IllegalStateException();
	     }
	     int depth = 1;
	     while (depth != 0) {
	         switch (parser.next()) {
	         case XmlPullParser.END_TAG:
	             depth--;
	             break;
	         case XmlPullParser.START_TAG:
	             depth++;
	             break;
	         }
	     }	 
	}
	
	/**
	 * Builds one element for each enabled child, choosing the class by its type attribute; an
	 * unknown type or a disabled entry adds nothing. Each constructor is handed the parser
	 * positioned on the child's start tag.
	 */
	private void parseElements(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, null, "elements");
		
        do {
        	if (parser.next() == XmlPullParser.END_TAG) {
        		break;
        	}
        	
            int type = parser.getEventType();
            if (type == XmlPullParser.START_TAG) {
            	String enabled = parser.getAttributeValue(null, "enabled");
            	if ("yes".equals(enabled)) {
                	String elementType = parser.getAttributeValue(null, "type");
                	
                	EgonElement element = null;
                	if ("SW".equals(elementType)) {
                		element = new EgonSW(parser);
                	} else if ("ACT".equals(elementType)) {
                		element = new EgonACT(parser);
                	} else if ("ROLL".equals(elementType)) {
                		element = new EgonROLL(parser);
                	} else if ("DIMM".equals(elementType)) {
                		element = new EgonDIMM(parser);
                	} else if ("TMPSET".equals(elementType)) {
                		element = new EgonTMPSET(parser);
                	} else if ("SIG".equals(elementType)) {
                		element = new EgonSIG(parser);
                	} else if ("LIGHT".equals(elementType)) {
                		element = new EgonLIGHT(parser);
                	} else if ("TEMP".equals(elementType)) {
                		element = new EgonTEMP(parser);
                	} else if ("HUM".equals(elementType)) {
                		element = new EgonHUM(parser);
                	} else if ("W_S".equals(elementType)) {
                		element = new EgonW_S(parser);
                	} else if ("W_D".equals(elementType)) {
                		element = new EgonW_D(parser);
                	}
                	
                	// A repeated id replaces the earlier element in the map, but the new element
                	// is still added to its class group.
                	if (element != null) {
                		elements.put(element.getId(), element);
                		addElementToElementsGroup(element);
                	}   		
            	}
        		
            	// Moves to the next tag, which for a childless entry is its own end tag, so the
            	// following next() reads past it rather than ending the list.
            	parser.nextTag();
            }
            
        } while (true);
	}

	/**
	 * Builds each enabled group and skips disabled ones together with their children. Only
	 * elements already in the map, meaning those parsed earlier, are passed to each group.
	 */
	private void parseGroups(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, null, "groups");
		
        do {
        	if (parser.next() == XmlPullParser.END_TAG) {
        		break;
        	}
        	
            int type = parser.getEventType();
            if (type == XmlPullParser.START_TAG) {
            	String enabled = parser.getAttributeValue(null, "enabled");
            	if ("yes".equals(enabled)) {
        			String defaultGroup = parser.getAttributeValue(null, "default");
        			
        			EgonGroup group = new EgonGroup(parser, elements);
        			groups.put(group.getId(), group);
        			
        			if ("yes".equals(defaultGroup)) {
                		// The favorite is a separate copy made with EgonGroup's copy constructor.
                		// If several groups are marked default, the last one wins.
                		favoriteGroup = new EgonGroup(group);
                	}
            	} else {
            		skipTag(parser);
            	}
                
            } 
            
        } while (true);
	}
	
	/**
	 * Returns a new list on each call, in ascending id order, holding the stored element objects
	 * themselves.
	 */
	public List<EgonElement> getElements() {
		List<EgonElement> list = new ArrayList<EgonElement>(elements.size());
		for (int i = 0; i < elements.size(); i++) {
			list.add(elements.valueAt(i));
		}
		return list;
	}
	
	public List<EgonGroup> getGroups() {
		List<EgonGroup> list = new ArrayList<EgonGroup>(groups.size());
		for (int i = 0; i < groups.size(); i++) {
			list.add(groups.valueAt(i));
		}
		return list;
	}

	/**
	 * The list is sorted with EgonElementsGroup's own ordering, so the result does not depend on
	 * HashMap iteration order.
	 */
	public List<EgonElementsGroup> getElementsGroups() {
		List<EgonElementsGroup> list = new ArrayList<EgonElementsGroup>(elementsGroups.size());
		for (EgonElementsGroup group : elementsGroups.values()) {
			list.add(group);
		}
		Collections.sort(list);
		return list;
	}
	
	/**
	 * Used by the stream constructor to fill the id map and rebuild the class groups one element
	 * at a time.
	 */
	private void addElements(List<EgonElement> elements) {
		for (EgonElement element : elements) {
			this.elements.put(element.getId(), element);		
			addElementToElementsGroup(element);
		}
	}
	
	private void addGroups(List<EgonGroup> groups) {
		for (EgonGroup group : groups) {
			this.groups.put(group.getId(), group);	
		}
	}
	
	/**
	 * Groups are keyed by runtime class, so each element subclass gets its own group, created the
	 * first time one of its elements appears.
	 */
	private void addElementToElementsGroup(EgonElement element) {
		EgonElementsGroup elementsGroup = null;
		
		if (elementsGroups.containsKey(element.getClass())) {
			elementsGroup = elementsGroups.get(element.getClass());
		} else {
			elementsGroup = new EgonElementsGroup(element.getClass());
			elementsGroups.put(element.getClass(), elementsGroup);
		}
		
		elementsGroup.addElement(element);
	}
	
	/**
	 * Every entry is tried even when some fail. Unknown ids and "???" values are skipped, other
	 * exceptions are logged as invalid_response, and the last error is thrown after the loop.
	 * Example: with 3="1", 7="???" and a failing 9, element 3 is updated, 7 is left alone, and 9's
	 * error is thrown at the end.
	 */
	public void setStates(EgonStates states) throws EgonException {
		SparseArray<String> st = states.getStates();
		EgonException ex = null;
		
		for (int i = 0; i < st.size(); i++ ) {
			try {
				EgonElement element = elements.get(st.keyAt(i));
				if (element != null){
					if (!st.valueAt(i).equals(UNKNOWN_VALUE))
						element.setState(st.valueAt(i));
				}
			} catch(EgonException e) {
				ex = e;
			} catch (Exception e) {
				Log.e("egon", "Set states exception: id: " + st.keyAt(i), e);
				ex = new EgonException("invalid_response");
			}
		}

		if (ex != null) {
			throw ex;
		}
	}
	
	public EgonGroup getFavoriteGroup() {
		return favoriteGroup;
	}
	
	public void setFavoriteGroup(EgonGroup group) {
		favoriteGroup = group;
	}
	
	public List<EgonElement> getElementsFromElementsGroup(EgonElementsGroup elementsGroup) {
		List<Integer> ids = elementsGroup.getElementsId();
		List<EgonElement> list = new ArrayList<EgonElement>(ids.size());
		
		for (int id : ids) {
			// SparseArray.get returns null for an id that is not in the map, so the list can hold
			// nulls where the group names an element that was not stored.
			list.add(elements.get(id));	
		}
		
		return list;
	}
	
	public List<EgonElement> getElementsFromGroup(EgonGroup group) {
		List<Integer> ids = group.getElementsId();
		List<EgonElement> list = new ArrayList<EgonElement>(ids.size());
		
		for (int id : ids) {
			list.add(elements.get(id));	
		}
		
		return list;
	}

	/**
	 * Uses the same lookup as getElementsFromGroup, applied to the favorite group.
	 */
	public List<EgonElement> getElementsFromFavoriteGroup() {
		List<Integer> ids = favoriteGroup.getElementsId();
		List<EgonElement> list = new ArrayList<EgonElement>(ids.size());
		
		for (int id : ids) {
			list.add(elements.get(id));	
		}
		
		return list;
	}
	
	/**
	 * Returns null when no stored element has this id.
	 */
	public EgonElement getElementById(int id) {
		return elements.get(id);
	}
	
}
