package com.dalvirel.egon;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URLEncoder;

public class SettingsManager {
	public static final int MIN_REFRESH_DELAY = 3;
	public static final int MAX_REFRESH_DELAY = 30;
	/**
	 * Refresh delay in seconds; saveRefreshSettings rejects values below MIN_REFRESH_DELAY, and
	 * until a delay is saved the default of 4 is used.
	 */
	public static final int DEFAULT_REFRESH_DELAY = 4;
	
	private static final String PREF_SETTINGS = "settings";
	
	private SharedPreferences preferences;
	
	public SettingsManager(Context context) {
		preferences = context.getSharedPreferences(PREF_SETTINGS , Context.MODE_PRIVATE);
	}
	
	public String getServerAddress() {
		return preferences.getString("serverAddress", null);
	}
	
	/**
	 * Null when never set; UrlFactory then treats the setup as a single address.
	 */
	public String getSecondaryServerAddress() {
		return preferences.getString("secServerAddress", null);
	}
	
	public String getDemoServerAddress() {
		return "http://demo-server.example/";
	}
	
	public String getDemoAuthPath() {
		return "authorize.html?user=DEMO_USER&password=DEMO_PASSWORD";
	}
	
	public String getAuthPath() {
		// Encoding keeps characters such as & or spaces from breaking the query; for example, user
		// "a b" becomes "a+b". A missing value gives an empty parameter.
		String user = URLEncoder.encode(preferences.getString("user", ""));
		String password = URLEncoder.encode(preferences.getString("password", ""));
		
		return "authorize.html?user=" + user + "&password=" + password;
	}
	
	public String getUser() {
		return preferences.getString("user", "");
	}
	public String getPassword() {
		return preferences.getString("password", "");
	}
	
	public boolean isAutoRefreshEnabled() {
		return preferences.getBoolean("refreshAuto", true);
	}
	
	public int getRefreshDelaySec() {
		return preferences.getInt("refreshDelaySec", DEFAULT_REFRESH_DELAY);
	}
	
	/**
	 * The valid flag persists until invalidate or saveGeneralSettings removes it; isValid reads
	 * false when it is absent.
	 */
	public void validate() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("valid", true);
		editor.commit();
	}
	
	public void invalidate() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove("valid");
		editor.commit();
	}
	
	public boolean isValid() {
		return preferences.getBoolean("valid", false);
	}
	
	public void saveGeneralSettings(String serverAddress, String secServerAddress, String user, String password) throws EgonException {
		// Checked in this order, so the first empty field decides the error, and nothing is
		// written when any check fails.
		if(serverAddress.length() == 0)
			throw new EgonException("no_host");
		if(user.length() == 0)
			throw new EgonException("no_user");
		if(password.length() == 0)
			throw new EgonException("no_password");		
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("serverAddress", normalizeAddress(serverAddress));
		// A null secondary address stays null, so getSecondaryServerAddress keeps returning null.
		editor.putString("secServerAddress", secServerAddress != null ? normalizeAddress(secServerAddress) : null);
		editor.putString("user", user);
		editor.putString("password", password);
		
		editor.commit();
		// Runs after the commit, so the newly saved values always start out as not valid.
		invalidate();
	}

	private String normalizeAddress(String address) {
		StringBuilder norm = new StringBuilder();
		if(!address.startsWith("http://"))
			norm.append("http://");
		norm.append(address);
		if(!address.endsWith("/"))
			norm.append("/");
		return norm.toString();
	}
	
	public void saveRefreshSettings(boolean auto, int delay) throws EgonException {
		// Throws before the editor is opened, so neither the delay nor the auto flag changes on a
		// rejected call.
		if(delay < MIN_REFRESH_DELAY)
			throw new EgonException("invalid_refresh_delay");
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("refreshAuto", auto);
		editor.putInt("refreshDelaySec", delay);
		editor.commit();
	}
	
	public boolean isFirstStart() {
		return preferences.getBoolean("firstStart", true);
	}
	
	public void setFirstStartDone() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("firstStart", false);
		editor.commit();
	}
	
	public boolean isDemoData() {
		return preferences.getBoolean("demoData", false);
	}
	
	public void setDemoData(boolean demo) {
		SharedPreferences.Editor e = preferences.edit();
		e.putBoolean("demoData", demo);
		e.commit();
	}
}
