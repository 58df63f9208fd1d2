/*
 * Accepts a command reply only if its first line reads exactly "OK".
 */
package com.dalvirel.egon.data;

import com.dalvirel.egon.EgonException;

import java.io.BufferedReader;
import java.io.IOException;

public class EgonAction extends EgonResponse {

	public EgonAction(BufferedReader reader) throws EgonException {
		super(reader);
		try {
			String read = reader.readLine();
			
			// A reply that ends before any line gives null here, which also fails the check.
			if (!"OK".equals(read) ) {
				throw new EgonException("invalid_response");
			}
		} catch (IOException e) {
			throw new EgonException("invalid_response");
		}
		
	}

}
