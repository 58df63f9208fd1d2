/*
 * A process-wide singleton that builds request URLs for the unit and tracks the logged-in device
 * and which of up to two stored server addresses is in use. Request rotates the address index with
 * nextIp after I/O failures and compares it with getIp to stop; auth and logOut set and clear the
 * device, whose token createUrl adds as the device parameter. In demo mode, the fixed demo address
 * and auth path replace the stored ones.
 */
package com.dalvirel.egon;

import android.content.Context;

import com.dalvirel.egon.data.EgonDevice;

/**
 *
 * Url factory with IP managing 
 */

public class UrlFactory {
	private static UrlFactory instance = null;

	private SettingsManager settingsMgr;
	
	private EgonDevice device;
	
	private int workingIp = 0;
	
	private UrlFactory(Context context) {
		settingsMgr = new SettingsManager(context);
	}
	
	/**
	 * Only the first context passed is used to build the SettingsManager; later contexts are
	 * ignored.
	 */
	public static UrlFactory getInstance(Context context) {
		if(instance == null)
			instance = new UrlFactory(context);
		return instance;
	}
	
	//Authentication
	
	public void auth(EgonDevice device) {
		this.device = device;
	}
	
	public void logOut() {
		device = null;
		// After logging out, the next login starts again from the primary address.
		resetIp();
	}
	
	public boolean isAuthenticated() {
		return device != null;
	}
	
	//IP managing
	
	public int getIp() {
		return workingIp;
	}
	
	public void resetIp() {
		workingIp = 0;
	}
	
	public int nextIp() {
		// Wraps modulo the number of stored addresses: with no secondary address it stays 0, and
		// with one it alternates 0, 1, 0.
		workingIp = ++workingIp % (settingsMgr.getSecondaryServerAddress() == null ? 1 : 2);
		return workingIp;
	}
	
	//Url creation
	
	private String getWorkingAddress() {
		String address;
		
		if(workingIp == 0)
			address = settingsMgr.getServerAddress();
		else address = settingsMgr.getSecondaryServerAddress();
		
		// With no address saved at all it stays null, and the request fails as no_host.
		int ip = workingIp;
		// If the current slot is empty, the other one is tried. For example, with no primary but a
		// secondary, index 0 moves to 1 and the secondary is returned.
		if(address == null && nextIp() != ip)
			address = getWorkingAddress();
		return address;
	}
	
	private StringBuilder createBaseUrl() {
		StringBuilder urlBuilder = new StringBuilder();
		//Use demo data
		urlBuilder.append(settingsMgr.isDemoData() ? settingsMgr.getDemoServerAddress() : getWorkingAddress());
		return urlBuilder;
	}
	
	public String createAuthUrl() {
		StringBuilder urlBuilder = createBaseUrl();
		urlBuilder.append(settingsMgr.isDemoData() ? settingsMgr.getDemoAuthPath() : settingsMgr.getAuthPath());
		return urlBuilder.toString();
	}
	
	public String createUrl(String path, Object... urlParams) {
		StringBuilder urlBuilder = createBaseUrl();
		
		//Path
		urlBuilder.append(path);
		
		// Without a device a bare "?" is still added, so every parameter can start with "&". For
		// example, device "d" with ("id", 5) gives "…action.html?device=d&id=5".
		if(device != null) {
			//Device
			urlBuilder.append("?device=");
			urlBuilder.append(device.getDevice());
		} else urlBuilder.append("?");
		
		//Parameters
		for(int i = 0; i < urlParams.length; i += 2) {
			urlBuilder.append("&");
			urlBuilder.append(urlParams[i]); 			//Name
			urlBuilder.append("=");
			urlBuilder.append(urlParams[i + 1]);		//Value
		}
		return urlBuilder.toString();
	}
}
