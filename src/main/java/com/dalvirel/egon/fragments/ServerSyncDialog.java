/*
 * Asks the user to download the configuration again and, on confirmation, runs a Request for
 * "config.html" that yields EgonData. The result is saved through EgonDataProvider, then the
 * dialog closes and the listener is told. The running request is kept in a field: cancel and state
 * saving cancel it, and onEnd clears it. The listener is not saved with the dialog, so a host must
 * call setListener again after recreation.
 */
package com.dalvirel.egon.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvirel.egon.EgonException;
import com.dalvirel.egon.R;
import com.dalvirel.egon.Request;
import com.dalvirel.egon.UrlFactory;
import com.dalvirel.egon.data.EgonData;
import com.dalvirel.egon.data.EgonDataProvider;

public class ServerSyncDialog extends DialogFragment {
	
	public interface ServerSyncListener {
		public void onSuccess();
	}
	
	/**
	 * May be null. Success then only saves the data and shows the toast.
	 */
	private ServerSyncListener listener = null;
	
	public static ServerSyncDialog newInstance(ServerSyncListener listener) {
		ServerSyncDialog f = new ServerSyncDialog();
		f.setListener(listener);
		return f;
	}
	
	
	public void setListener(ServerSyncListener listener) {
		this.listener = listener;	
	}
	

	private TextView message;
	private ProgressBar progress;
	private Button yes;
	
	/**
	 * Non-null only while a download runs, between the Yes click and onEnd.
	 */
	private Request request = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(R.string.server_sync_title);
		View v = inflater.inflate(R.layout.dialog_server_sync, container);

		message = (TextView)v.findViewById(R.id.message);
		message.setText(R.string.server_sync_msg);
		
		
		progress = (ProgressBar)v.findViewById(R.id.progress);
		
		yes = (Button)v.findViewById(R.id.yes);
		yes.setOnClickListener(yesListener);
		
		return v;
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		if (request != null) {
			// Saving state cancels the running download. The recreated dialog starts with Yes
			// enabled, so the user has to start it again.
			request.cancel(true);
		}
		
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		
		if (request != null) {
			request.cancel(true);
		}
		
	}


	private View.OnClickListener yesListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			getDialog().setTitle(R.string.downloading);
			
			progress.setVisibility(View.VISIBLE);
			message.setVisibility(View.INVISIBLE);
			// Disabling Yes keeps a second request from starting while one runs.
			yes.setEnabled(false);
			
			// Logged out, so the download logs in again and stores the new configuration's
			// checksum.
			UrlFactory.getInstance(getActivity()).logOut();
			// EgonData.class is the type the response is turned into, and onConfig receives it.
			request = new Request(getActivity(), EgonData.class, "config.html", onConfig);
			request.execute();
		}
	};
		
	
	private Request.RequestListener onConfig = new Request.RequestListener() {
		
		@Override
		public void onSuccess(Object resp) {
			

			try {
				EgonData egonData = (EgonData) resp;
				EgonDataProvider dataProvider = EgonDataProvider.getInstance();
				dataProvider.saveData(getActivity(), egonData);
				// The dialog closes before the listener runs, so the host rebuilds its content
				// with the dialog already gone.
				getDialog().dismiss();
				
				if (listener != null) {
					listener.onSuccess();
				}
				
				Toast.makeText(getActivity(), R.string.config_downloaded, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Log.e("egon", "Egon write config exception:", e);
				// Any failure while saving or dismissing falls back to the error state, with no
				// exception passed along.
				onError(null);
			}
		}
		
		
		@Override
		public void onError(EgonException e) {
			// Puts the dialog back in its asking state with an error text and Yes enabled, so the
			// user can retry.
			progress.setVisibility(View.GONE);
			message.setVisibility(View.VISIBLE);
			message.setText(R.string.server_sync_error);
			yes.setEnabled(true);
		}
		
		@Override
		public void onEnd() {
			// Cleared when the request ends, so later cancel calls do not reach a finished
			// request.
			request = null;
		}
		
	};
	
	
}
