/*
 * Checked exception whose message is one of the key constants below. Callers can test the cause
 * with is, and getResource maps the key to a localized string of the same name.
 */
package com.dalvirel.egon;

import android.content.Context;
import android.util.Log;

public class EgonException extends Exception {
	
	/**
	 * Each value doubles as a string resource name looked up by getResource.
	 */
	public static final String INVALID_SCHEME = "invalid_scheme";
	public static final String NO_HOST = "no_host";
	public static final String NO_USER = "no_user";
	public static final String NO_PASSWORD = "no_password";
	public static final String INVALID_REFRESH_DELAY = "invalid_refresh_delay";
	public static final String INVALID_REQUEST = "invalid_request";
	public static final String INVALID_RESPONSE = "invalid_response";
	public static final String NO_AUTH = "no_auth";
	public static final String INVALID_CONF_FILE = "invalid_conf_file";
	public static final String INVALID_ELEMENT_STATE = "invalid_element_state";
	
	public EgonException(String msg) {
		super(msg);
	}
	
	public EgonException(String msg, Exception throwable) {
		super(msg,throwable);
	}
	
	public int getResource(Context context) {
		
		// Resolves the message as a string resource in this class's package. getIdentifier returns
		// 0 when no resource has that name, for example a message that is not one of the
		// constants.
		int res = context.getResources().getIdentifier(getMessage(), "string", getClass().getPackage().getName());
		if(res==0) {
			Log.e("egon","Invlaid string: "+getMessage());
			// Falls back to a generic string so callers always get a usable resource id.
			res = R.string.no_string;
		}
		return res;
	}
	
	public boolean is(String message) {
		// Exact, case-sensitive comparison against the stored key.
		return getMessage().equals(message);
	}
}
