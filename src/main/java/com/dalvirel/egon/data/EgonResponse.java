/*
 * Base class for reply parsers, whose reader constructor rejects a reply with no_auth when its
 * first line is "No authorization.".
 */
package com.dalvirel.egon.data;

import android.util.Log;

import com.dalvirel.egon.EgonException;

import java.io.BufferedReader;
import java.io.IOException;

public abstract class EgonResponse {
	
	/**
	 * Used by the constructors that restore from files, which skip the authorization check.
	 */
	public EgonResponse() {
		
	}
	
	public EgonResponse(BufferedReader reader) throws EgonException {
		
		try {
			// Reset returns the reader to the start, so the subclass reads the same first line
			// again. A first line longer than 200 characters can invalidate the mark and make
			// reset fail, which gives invalid_response.
			reader.mark(200);
			
			String line = reader.readLine();
			
			reader.reset();
			
			if ("No authorization.".equals(line)) {
				throw new EgonException("no_auth");
			}
		} catch (IOException ex) {
			Log.e("egon", "Egon response exception:", ex);
			throw new EgonException("invalid_response");
        } 	
	}
	
}
