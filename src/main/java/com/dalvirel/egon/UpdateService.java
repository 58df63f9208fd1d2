/*
 * A bound service that polls the unit's state page on a timer, writes the states into the shared
 * EgonDataProvider and notifies one UpdateListener. update() queues a MESSAGE_UPDATE on the
 * handler (500 ms when forced, otherwise the refresh delay); the handler calls performUpdate,
 * which starts a state Request, and that request's onEnd calls update(false) again, closing the
 * loop. performAction cancels a running poll and sends an action request whose end also
 * reschedules. Two counters limit how often connection and configuration errors reach the
 * listener.
 */
package com.dalvirel.egon;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dalvirel.egon.data.EgonAction;
import com.dalvirel.egon.data.EgonData;
import com.dalvirel.egon.data.EgonDataProvider;
import com.dalvirel.egon.data.EgonStates;

import java.lang.ref.WeakReference;

public class UpdateService extends Service {
	public interface UpdateListener {
		void onUpdate();
		void onError();					//Connection error
		void onUpdateError();			//Configuration  error
		void onActionError();
	}
	
	private EgonDataProvider dataProvider = EgonDataProvider.getInstance();
	
	private Request request = null;
	private SettingsManager settingsMgr = null;
	
	/**
	 * Counts connection failures; the listener is told on every ERROR_COUNT-th one, and a
	 * successful update resets it.
	 */
	private short connErrors = 0;
	/**
	 * Once it reaches ERROR_COUNT, further configuration errors stay silent until a success or a
	 * forced update resets it.
	 */
	private short updateErrors = 0;
	private static final short ERROR_COUNT = 2;
	private UpdateListener updateListener = null;
	private static final short MESSAGE_UPDATE = 0;
	
	/**
	 * Holds the service weakly, so a queued message does not keep a destroyed service reachable.
	 */
	private UpdateHandler updateHandler = new UpdateHandler(this);
	
	private static class UpdateHandler extends Handler {
		public static final String MSG_FORCE = "force";
		
		private WeakReference<UpdateService> service;
		public UpdateHandler(UpdateService service) {
			this.service = new WeakReference<UpdateService>(service);
		}
		
		@Override
		public void handleMessage(Message msg) {
			UpdateService ref = this.service.get();
			
			Bundle data = msg.getData();
			
			// A message that arrives after the service is gone is dropped.
			if(ref != null)
				ref.performUpdate(data.getBoolean(MSG_FORCE));
		}
	}
	
	private final IBinder binder = new UpdateServiceBinder();
	
	public class UpdateServiceBinder extends Binder {
		public UpdateService getService() {
			return UpdateService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate(); 
		Log.i("egon", "Update service start");
		
		settingsMgr = new SettingsManager(this);
		
		// Forces the first poll, which runs after 500 ms.
		update(true);
	}
	
	@Override
	public void onDestroy() {
		Log.i("egon", "Update service destroyed");
		if(request != null)
			request.cancel(true);
		updateHandler.removeMessages(MESSAGE_UPDATE);
		
		super.onDestroy(); 
	}
	
	public void setUpdateListener(UpdateListener l) {
		updateListener = l;
		Log.v("egon", "Set UL: " + l);
	}
	
	public void removeUpdateListener(UpdateListener l) {
		// Clears only when the caller passes the current listener, so a listener set later by
		// another client survives.
		if(updateListener == l) {
			Log.v("egon", "Remove UL: " + l);
			updateListener = null;
		}
	}
	
	public void update(boolean force) {
		// Removing first keeps at most one update queued. For example, with a 4 s refresh delay an
		// unforced call fires after 4000 ms.
		updateHandler.removeMessages(MESSAGE_UPDATE);
		
		Bundle data = new Bundle();
		data.putBoolean(UpdateHandler.MSG_FORCE, force);
		
		Message msg = new Message();
		msg.setData(data);
		msg.what = MESSAGE_UPDATE;
		
		if(force)
			updateHandler.sendMessageDelayed(msg, 500);
		else updateHandler.sendMessageDelayed(msg, settingsMgr.getRefreshDelaySec() * 1000);
	}
	
	@SuppressLint("NewApi")
	private void performUpdate(boolean force) {
		updateHandler.removeMessages(MESSAGE_UPDATE);
		// With no listener, or auto refresh off and no force, no request is sent, but
		// update(false) keeps the timer running so later changes are picked up.
		if(updateListener != null && (settingsMgr.isAutoRefreshEnabled() || force)) {
			
			// Setting both counters to 1 makes the first failure reportable: one connection error
			// brings connErrors to 2 (2 % 2 == 0), and a config error passes updateErrors < 2.
			if(force)
				connErrors = updateErrors = 1;
			
			request = new Request(this, EgonStates.class, "state.html", onUpdate);
    		// From Honeycomb on, execute() runs tasks one at a time, so the thread pool lets a
    		// poll and an action run side by side.
    		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) 
    			request.execute();
    		else request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else update(false);
	}
	
	@SuppressLint("NewApi")
	public void performAction(int id, String action) {
		updateHandler.removeMessages(MESSAGE_UPDATE);
		
		// Cancelling triggers the poll's onCancelled, which ends in onEnd and clears request.
		if(request != null)
			request.cancel(true);
		
    	Request r = new Request(this, EgonAction.class, "action.html", onAction);
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
    		// Sent as name/value pairs, which become &id=…&action=… in the URL.
    		r.execute("id", id, "action", action);
    	}
    	else r.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "id", id, "action", action);
	}
	
	//Request callbacks
	private Request.RequestListener onUpdate = new Request.RequestListener() {
		@Override
		public void onSuccess(Object resp) {
			EgonStates states = (EgonStates) resp;
			try {
				EgonData data = dataProvider.getData(UpdateService.this);
				data.setStates(states);
				
				// Reached only when storing the states succeeded; both counters then start over.
				connErrors = updateErrors = 0;
			} catch (EgonException ex) {
				Log.e("egon", "UpdateService setStates exception:", ex);
				onError(ex);
			}
			
			// Called even after a storage error, so the listener refreshes in either case.
			if(updateListener != null)
				updateListener.onUpdate();
		}

		@Override
		public void onError(EgonException ex) {
			if(updateListener != null) {
				if (ex.is("invalid_conf_file")) {
					if(updateErrors < ERROR_COUNT) {
						updateErrors = ERROR_COUNT;
						updateListener.onUpdateError();
					}
				} else {
					// Starting from 0, failures 1 and 3 stay silent, and 2 and 4 reach onError.
					++connErrors;
					if(connErrors % ERROR_COUNT == 0)
						updateListener.onError();
				}
			}
		}

		@Override
		public void onEnd() {
			// Scheduling here rather than in onSuccess/onError makes every finished or cancelled
			// poll queue the next one.
			request = null;
			update(false);
		}
	};
	
	private Request.RequestListener onAction = new Request.RequestListener() {
		@Override
		public void onSuccess(Object resp) {
			// Only the connection counter is reset; a pending config error stays suppressed.
			connErrors = 0;
		}

		@Override
		public void onEnd() {
			request = null;
			update(false);
		}

		@Override
		public void onError(EgonException ex) {
			Log.e("egon", "perform action error");
			if(updateListener != null)
				updateListener.onActionError();
		}
	};
}
