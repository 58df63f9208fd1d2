/*
 * Reads a device identifier from the first line of a reply, which must have the form
 * device=<value>.
 */
package com.dalvirel.egon.data;

import com.dalvirel.egon.EgonException;

import java.io.BufferedReader;
import java.io.IOException;

public class EgonDevice extends EgonResponse {
	
	private String device;
	
	public EgonDevice(BufferedReader reader) throws EgonException {
		super(reader);
		
		device = "0";
		String line;
		try {
			line = reader.readLine();
			if (line == null){
				throw new EgonException("invalid_response"); 
			}
			// Any value other than "0" is kept; "0" raises no_auth. A null line or a line without
			// the prefix raises invalid_response. Example: "device=12" gives "12".
			if (line.startsWith("device="))	{
				device = line.substring("device=".length());
				if ("0".equals(device)) {
					throw new EgonException("no_auth");
				}
				return;
			} 
		} catch (IOException e) {
			throw new EgonException("invalid_response");
		}	
		
		throw new EgonException("invalid_response");
	}
	
	public String getDevice() {
		return device;
	}
}
