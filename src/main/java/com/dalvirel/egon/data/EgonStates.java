/*
 * Parses a states reply, an egon_data document with element_states sections, into a map from
 * element id to state string, which EgonData.setStates then applies. Any malformed part fails the
 * whole reply with invalid_response, including an unexpected tag, a missing or non-numeric id, or
 * a missing value.
 */
package com.dalvirel.egon.data;

import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;

import com.dalvirel.egon.EgonException;

import java.io.BufferedReader;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EgonStates extends EgonResponse {

	/**
	 * Maps element id to its raw state string; entries that have no state are absent.
	 */
	private SparseArray<String> states;
	
	/**
	 * This is an initial capacity only; more states are still stored.
	 */
	private static final int MAX_STATES = 50;
	
	public EgonStates(BufferedReader reader) throws EgonException {
		super(reader);
		try {
			states = new SparseArray<String>(MAX_STATES);
			
	        XmlPullParser parser = Xml.newPullParser();
	        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
	        parser.setInput(reader);
	        parser.nextTag();
	        parser.require(XmlPullParser.START_TAG, null, "egon_data");
	        
	        do {
	        	if (parser.next() == XmlPullParser.END_TAG) {
	        		break;
	        	}
	            
	        	int type = parser.getEventType();

	            if (type == XmlPullParser.START_TAG) {   
	            	// Every child start tag of egon_data is passed here, and require throws unless
	            	// it is element_states.
	            	parseStates(parser);
	            }
	        } while (true);
        
		} catch (Exception ex) {
			Log.e("egon", "Egon states exception: ", ex);
			throw new EgonException("invalid_response");
		}
	}
  
	private void parseStates(XmlPullParser parser) throws XmlPullParserException, IOException {
		
		parser.require(XmlPullParser.START_TAG, null, "element_states");
		
        do {
     	   	if (parser.next() == XmlPullParser.END_TAG) {
     	   		break;
     	   	}
     	   	
     	   	int type = parser.getEventType();
        	if (type == XmlPullParser.START_TAG) {   
        		// parseInt throws when id is missing or not numeric. A repeated id overwrites the
        		// earlier value. Example: id="5" value="1" stores 5 → "1".
        		int id = Integer.parseInt(parser.getAttributeValue(null, "id"));
            	String value = parser.getAttributeValue(null, "value");
            	// "-" marks an element without a state
            	if (!value.equals("-")) {
            		states.put(id,value);
            	}
            	// Steps to the entry's end tag, assuming the entry has no children, so the next
            	// call to next() moves past it.
            	parser.nextTag();
        	}
        } while (true);
       
	}
	
	public SparseArray<String> getStates() {
		return states;
	}
	
}
