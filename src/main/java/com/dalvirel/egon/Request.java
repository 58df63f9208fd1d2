/*
 * An AsyncTask that fetches one page from the unit on a background thread and hands the parsed
 * result to a RequestListener on the UI thread. When the shared UrlFactory holds no device,
 * doInBackground first logs in (auth, store the device, compare the config) and then calls
 * getData, which picks the parser from responseType. An I/O failure moves to the next server
 * address and retries; a no_auth while logged in logs out and retries. Errors are returned as the
 * task's result, and onPostExecute routes them to onError or the response to onSuccess, then calls
 * onEnd.
 */
package com.dalvirel.egon;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalvirel.egon.data.EgonAction;
import com.dalvirel.egon.data.EgonConfig;
import com.dalvirel.egon.data.EgonData;
import com.dalvirel.egon.data.EgonDataProvider;
import com.dalvirel.egon.data.EgonDevice;
import com.dalvirel.egon.data.EgonResponse;
import com.dalvirel.egon.data.EgonStates;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Egon get data request constructor
 */
public class Request extends AsyncTask<Object, Void, Object> {
	public interface RequestListener {
		void onSuccess(Object resp);
		void onError(EgonException ex);
		void onEnd();
	}
	
	private RequestListener listener;

	/**
	 * Connect timeout in milliseconds (20 s); it is applied to the connect phase only, not to
	 * reads.
	 */
	private static final int CONNECTION_TIMEOUT = 20000;
	
	private String url;
	private Class<? extends EgonResponse> responseType;
	
	private HttpURLConnection connection = null;
	private UrlFactory factory;
	/**
	 * Address index current when the task was built; retries stop once rotation returns here. With
	 * two addresses and firstIp 0: failing on 0 gives nextIp 1 and a retry, failing on 1 gives
	 * nextIp 0, so the result is no_host.
	 */
	private int firstIp;
	
	private Context context;

	public Request(Context context, Class<? extends EgonResponse> responseType, String url, RequestListener listener) {
		// Process-wide property read by HttpURLConnection, so connections to the unit are not kept
		// open for reuse.
		System.setProperty("http.keepAlive", "false");
		
		this.context = context;
		
		factory = UrlFactory.getInstance(context);
		firstIp = factory.getIp();
		
		this.responseType = responseType;
		this.url = url;
		this.listener = listener;
	}
	
	/**
	 * Stores the connection in the shared field so that onCancelled can disconnect it while the
	 * body is being read.
	 */
	protected EgonDevice auth() throws Exception  {
		EgonDevice response;
		try {
			URL authUrl = new URL(factory.createAuthUrl());
			
			Log.i("egon", "Auth request start");
			
			connection = (HttpURLConnection) authUrl.openConnection();

			connection.setConnectTimeout(CONNECTION_TIMEOUT);

			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(),Charset.forName("windows-1250")));
			
			response = new EgonDevice(in);
			
			Log.i("egon", "Auth end");
			
			in.close();
			
		} finally {
			if(connection != null)
				connection.disconnect();
		}
		return response;
	}
	
	protected EgonConfig getConfig() throws Exception  {
		EgonConfig response;
		try {
			URL configUrl = new URL(factory.createUrl("config.html"));
			
			Log.i("egon", "Config request start");

			connection = (HttpURLConnection) configUrl.openConnection();

			connection.setConnectTimeout(CONNECTION_TIMEOUT);
			
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), Charset.forName("windows-1250")));
			
			response = new EgonConfig(in);
			
			Log.i("egon", "Config end");

			in.close();
		} finally {
			if(connection != null)
				connection.disconnect();
		}
		return response;
	}
	
	/**
	 * A request for config.html makes the fetched config the stored reference. Any other request
	 * compares against the stored one and throws invalid_conf_file on mismatch. With nothing
	 * stored, nothing is checked.
	 */
	protected void checkConfig() throws Exception {
		EgonConfig config = getConfig();
		EgonDataProvider dataProvider = EgonDataProvider.getInstance();
		
		if(url.contains("config.html"))
			dataProvider.saveConfig(context, config);
		else if(dataProvider.hasConfig(context)) {
			Log.e("XXX", "Check config");
			if(!dataProvider.getConfig(context).equals(config))
				throw new EgonException("invalid_conf_file");
		}
	}
	
	/**
	 * params alternate name and value; createUrl appends them as query pairs. The connection is
	 * not closed here but in doInBackground's finally block.
	 */
	protected Object getData(Object... params) throws Exception {
		EgonResponse response;
		
		URL reqUrl = new URL(factory.createUrl(url, params));
		
		// Log only the path; the full URL carries the device token
		Log.i("egon", "Request start: " + url);
		
		connection = (HttpURLConnection) reqUrl.openConnection();

		connection.setConnectTimeout(CONNECTION_TIMEOUT);
		
		BufferedReader in = new BufferedReader(new InputStreamReader(
				connection.getInputStream(), Charset.forName("windows-1250")));

		// Exact class comparison: any other type throws a RuntimeException, which onPostExecute
		// reports as invalid_request.
		if(EgonStates.class == responseType)
			response = new EgonStates(in);
		else if(EgonAction.class == responseType)
			response = new EgonAction(in);
		else if(EgonData.class == responseType)
			response = new EgonData(in);
		else throw new RuntimeException();
		
		in.close();
		
		return response;
	}
	
	/**
	 * The device must be stored before checkConfig so that the config URL carries its device
	 * parameter.
	 */
	public void doAuth() throws Exception {
		EgonDevice device = auth();
		factory.auth(device);
		checkConfig();
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		Object response;
		// A refused login is final; a no_auth while logged in means the unit no longer knows the
		// token, so it logs in again.
		boolean authenticated = factory.isAuthenticated();
		try {
			if(!authenticated)
				doAuth();
			
			response = getData(params);
		} catch (IOException ex) {
			// Each retry re-enters doInBackground with the next address, and authenticates again
			// if needed.
			if(firstIp != factory.nextIp())
				response = doInBackground(params);
			else response = new EgonException("no_host");
		} catch (EgonException ex) {
			if(ex.is("no_auth") && authenticated) {
				factory.logOut();
				response = doInBackground(params);
			} else response = ex;
		} catch (Exception ex) {
			Log.v("Egon", "AAAA: " + ex.getMessage(), ex);
			// Any other exception is returned as is; onPostExecute turns it into invalid_request.
			response = ex;
		} finally {
			if(connection != null)
				connection.disconnect();
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(Object response) {
		super.onPostExecute(response);
		if (listener != null) {
			// EgonException is checked before Exception because it is routed unchanged rather than
			// wrapped.
			if(response instanceof EgonException)
				listener.onError((EgonException) response);
			else if (response instanceof Exception) {
				Log.v("egon", "Request exception", (Exception) response);
				listener.onError(new EgonException("invalid_request"));
			} else listener.onSuccess(response);
			
			listener.onEnd();
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled(); 
		if(connection != null)
			connection.disconnect();
		if (listener != null)
			listener.onEnd();
	}
}
