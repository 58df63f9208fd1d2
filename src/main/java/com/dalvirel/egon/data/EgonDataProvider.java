/*
 * Keeps the parsed data and the configuration checksum in two private app files through one shared
 * instance. getData reads the data file on its first call and then returns the cached object until
 * saveData replaces it. getConfig reads the config file on every call. Failures to read or write
 * either file surface as invalid_conf_file.
 */
package com.dalvirel.egon.data;

import android.content.Context;
import android.util.Log;

import com.dalvirel.egon.EgonException;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class EgonDataProvider {

	private static final String DATA_FILE = "data";
	
	private static final String CONF_FILE = "config";
	
	private EgonData data = null;

	private static EgonDataProvider instance;
	
	/**
	 * Created lazily on the first call, so all callers share one cache.
	 */
	public static EgonDataProvider getInstance() {
		if (instance == null) {
			instance = new EgonDataProvider();
		} 
		
		return instance;
	}
	
	/**
	 * Once loaded, the data file is not read again, even if it changes or is removed later.
	 */
	public EgonData getData(Context c) throws EgonException{
		
		if (data == null) {
			
			loadData(c);
			Log.v("egon","Data loaded from file");
			
		} 
		
		return data;
	}

	public EgonConfig getConfig(Context c) throws EgonException{
		Log.v("egon","Config loaded from file");
		
		return loadConfig(c);

	}
	
	/**
	 * A missing file, a stream error and a class mismatch all become invalid_conf_file, and the
	 * field keeps its earlier value.
	 */
	protected void loadData(Context c) throws EgonException {
		try {
			
			FileInputStream fin = c.openFileInput(DATA_FILE);
			try {
				data = new EgonData(fin);
			} finally {
				fin.close();
			}
			
		} catch (Exception ex) {
			Log.v("egon","File data read exception:", ex);
			throw new EgonException("invalid_conf_file");
		}
	}
	
	public void saveData(Context c, EgonData data) throws EgonException {
		try {

			FileOutputStream fos = c.openFileOutput(DATA_FILE,Context.MODE_PRIVATE);
			try {
				data.write(fos);
				fos.flush();
			} finally {
				fos.close();
			}
			// The cache is updated only after the file has been written and closed, so a failed
			// save leaves getData returning the previous data.
			this.data = data;
		} catch (Exception ex) {
			Log.v("egon","File data save exception:", ex);
			throw new EgonException("invalid_conf_file");
		}
	}
	
	public boolean hasConfig(Context c) {
		return c.getFileStreamPath(CONF_FILE).exists();
	}
	
	public void removeConfig(Context c) {
		c.getFileStreamPath(CONF_FILE).delete();
	}

	/**
	 * Only the file is deleted; any cached EgonData is still returned by getData.
	 */
	public void removeData(Context c) {
		c.getFileStreamPath(DATA_FILE).delete();
	}
	
	public boolean hasData(Context c) {
		return c.getFileStreamPath(DATA_FILE).exists();
	}

	/**
	 * Nothing is cached here: each call opens the file and builds a new EgonConfig.
	 */
	protected EgonConfig loadConfig(Context c) throws EgonException {
		try {
			EgonConfig config = null;
			FileInputStream fin = c.openFileInput(CONF_FILE);
			try {
				config = new EgonConfig(fin);
			} finally {
				fin.close();
			}
			return config;
		} catch (Exception ex) {
			Log.v("egon","File data read exception:", ex);
			throw new EgonException("invalid_conf_file");
		}  
	}
	
	public void saveConfig(Context c, EgonConfig config) throws EgonException {
		try {
			FileOutputStream fos = c.openFileOutput(CONF_FILE,Context.MODE_PRIVATE);
			try {
				config.write(fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception ex) {
			Log.v("egon","File config save exception:", ex);
			throw new EgonException("invalid_conf_file");
		} 
	}
	
}
