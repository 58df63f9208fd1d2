/*
 * Shows the elements of one group in a grid, or the favorite group when no group argument was
 * given. While started, it binds UpdateService, and the field updateService is the gate for every
 * action and refresh. The update listener is attached only while the fragment is resumed, either
 * in onResume or in onServiceConnected, whichever comes later. Taps become controllers that either
 * send an action straight to the service or open a dialog whose result is sent the same way. A
 * failed update opens ServerSyncDialog, and a successful download rebuilds the grid. Listeners on
 * restored dialogs are attached again in onCreate.
 */
package com.dalvirel.egon.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvirel.egon.EgonException;
import com.dalvirel.egon.R;
import com.dalvirel.egon.UpdateService;
import com.dalvirel.egon.activities.EditActivity;
import com.dalvirel.egon.controllers.EgonController;
import com.dalvirel.egon.controllers.EgonControllerACT;
import com.dalvirel.egon.controllers.EgonControllerButton;
import com.dalvirel.egon.controllers.EgonControllerDIMM;
import com.dalvirel.egon.controllers.EgonControllerDialog;
import com.dalvirel.egon.controllers.EgonControllerROLL;
import com.dalvirel.egon.controllers.EgonControllerSW;
import com.dalvirel.egon.controllers.EgonControllerTMPSET;
import com.dalvirel.egon.data.EgonData;
import com.dalvirel.egon.data.EgonDataProvider;
import com.dalvirel.egon.data.elements.EgonACT;
import com.dalvirel.egon.data.elements.EgonBaseGroup;
import com.dalvirel.egon.data.elements.EgonDIMM;
import com.dalvirel.egon.data.elements.EgonElement;
import com.dalvirel.egon.data.elements.EgonElementsGroup;
import com.dalvirel.egon.data.elements.EgonGroup;
import com.dalvirel.egon.data.elements.EgonROLL;
import com.dalvirel.egon.data.elements.EgonSW;
import com.dalvirel.egon.data.elements.EgonTMPSET;
import com.dalvirel.egon.views.EgonGridAdapter;
import com.dalvirel.egon.views.EgonView;
import com.dalvirel.egon.views.EgonViewACT;
import com.dalvirel.egon.views.EgonViewDIMM;
import com.dalvirel.egon.views.EgonViewROLL;
import com.dalvirel.egon.views.EgonViewSW;
import com.dalvirel.egon.views.EgonViewTMPSET;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ElementsFragment extends Fragment {

	private static final String ARGS_CONTENT = "content";
	
	/**
	 * null means the favorite group is shown. This also decides which context-menu entries are
	 * visible.
	 */
	private EgonBaseGroup content = null;
	
	private ProgressBar progress;
	private GridView grid;
	private TextView title;
	private TextView noTiles;
	
	private EgonGridAdapter gridAdapter;

	/**
	 * Kept so the refresh spinner can be put on this item and later cleared by the update
	 * listener's finish().
	 */
	private MenuItem menuRefresh;
	
	/**
	 * The group goes into the arguments bundle, so onCreate can read it back after the framework
	 * recreates the fragment.
	 */
	public static ElementsFragment newInstance(EgonBaseGroup content) {
		Bundle args = new Bundle();
		args.putSerializable(ARGS_CONTENT, content);
		
		ElementsFragment fragment = new ElementsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_elements, container, false);
		progress = (ProgressBar)v.findViewById(R.id.progress);
		grid = (GridView)v.findViewById(R.id.grid);
		grid.setOnItemClickListener(onItemClick);
        // Long-pressing a grid item leads to onCreateContextMenu with that item's position.
        registerForContextMenu(grid);
		title = (TextView)v.findViewById(R.id.title);
		
		noTiles = (TextView)v.findViewById(R.id.no_tiles);
		
		return v;
	}

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dialogs restored by the FragmentManager after recreation are new instances without
		// listeners. They are found by the same tags used when showing them, and their listeners
		// are attached again.
		EgonControllerDialog controllerDialog =
				(EgonControllerDialog) getFragmentManager().findFragmentByTag("component_dialog");
		
		if (controllerDialog != null) {
			controllerDialog.setDialogListener(dialogListener);
		}
		
		ServerSyncDialog syncDialog = (ServerSyncDialog) getFragmentManager().findFragmentByTag("server_sync_dialog");
		
		if (syncDialog != null) {
			syncDialog.setListener(serverSyncListener);

		}
		
		setHasOptionsMenu(true);
		
        if (getArguments() != null) {
        	content = (EgonBaseGroup) getArguments().getSerializable(ARGS_CONTENT);
        }
        

	}


	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		super.onStart();
		
		// onStop always clears updateService, so every start binds again.
		if (updateService == null) {
			Intent service = new Intent(getActivity(), UpdateService.class);

			// The application context holds the binding, and onStop unbinds through the same
			// context.
			getActivity().getApplicationContext().bindService(service, updateConn, Context.BIND_AUTO_CREATE | Context.BIND_NOT_FOREGROUND);
			
		}

		
		// Rebuilt on every start so that data saved elsewhere, such as favorites or a new
		// configuration, is shown.
		createContent();
		
		
		
	}


	@Override
	public void onStop() {
		super.onStop();
		
		// onStart always binds, so the bind is released even when it has not connected yet.
		getActivity().getApplicationContext().unbindService(updateConn);
		updateService = null;
		
	}


	@Override
	public void onResume() {
		super.onResume();
		
		// If the service is not connected yet, onServiceConnected attaches the listener instead
		// once the fragment is resumed.
		if (updateService != null) {
			updateService.setUpdateListener(updateListener);
		}
		
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	
		if (updateService != null) {
			updateService.removeUpdateListener(updateListener);
		}
		
	}
	
	
	
	/**
	 * Picks the adapter by the kind of content: null gives favorites, EgonGroup uses its name as
	 * the title, and EgonElementsGroup uses a string resource as the title. Any other type throws.
	 * If loading fails, the adapter from an earlier call, if any, is kept, and the grid is not
	 * given a new one.
	 */
	private void createContent() {
		
		showProgress();
		
		EgonDataProvider dataProvider = EgonDataProvider.getInstance();
		
		try {
			EgonData egonData = dataProvider.getData(getActivity());
			
			if (content == null) {
				gridAdapter = new EgonGridAdapter(getActivity(), egonData, egonData.getFavoriteGroup());
				
				if (title != null) title.setVisibility(View.GONE);
				
			} else if (content instanceof EgonGroup) {
				EgonGroup group = (EgonGroup)content;
				gridAdapter = new EgonGridAdapter(getActivity(), egonData, group);
	        	
	        	if (title != null) title.setText(group.getName());
	        	
			} else if (content instanceof EgonElementsGroup) {
				EgonElementsGroup group = (EgonElementsGroup)content;
				gridAdapter = new EgonGridAdapter(getActivity(), egonData, group);
				
	        	// Looks up a string resource in the app package whose resource name equals the
	        	// group name.
	        	int res = getActivity().getResources().getIdentifier(group.getName(), "string", "com.dalvirel.egon");

	        	if (title != null) title.setText(res);	
			} else {
				throw new RuntimeException();
			}
			
			grid.setAdapter(gridAdapter);
		} catch (EgonException e) {
			Toast.makeText(getActivity(), R.string.config_load_error, Toast.LENGTH_LONG).show();
		}
		
		// The "no tiles" text shows both when no adapter was ever built and when the group is
		// empty.
		if (gridAdapter == null || gridAdapter.getCount() == 0) {
			noTiles.setVisibility(View.VISIBLE);
		} else {
			noTiles.setVisibility(View.GONE);
		}
		
		hideProgress();
		
	}
	
	private void showProgress() {
		grid.setVisibility(View.GONE);
		// The grid is GONE while busy. hideProgress makes the bar INVISIBLE, so it keeps its
		// layout space.
		progress.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		progress.setVisibility(View.INVISIBLE);
		grid.setVisibility(View.VISIBLE);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		
		if (item.getItemId() == R.id.menu_refresh) {
			
			// Refresh needs a bound service. Without one nothing happens, but the item is still
			// reported as handled.
			if (updateService != null) {
				updateService.update(true);
			
				// Above API 10 the busy state is a spinner in the refresh item. Otherwise the grid
				// is hidden behind the progress bar, and finish() reverses whichever was chosen.
				if (menuRefresh != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					menuRefresh.setActionView(R.layout.menu_refresh);
				} else {
					showProgress();
				}
			}
		
		
		} else {
			res = super.onOptionsItemSelected(item);	
		}
		
		return res;
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_elements, menu);
		menuRefresh = menu.findItem(R.id.menu_refresh);
	}

	
	
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The long-pressed position is mapped to its element only to title the menu.
        EgonElement e = (EgonElement) gridAdapter.getItem(info.position);
        menu.setHeaderTitle(e.getName());
        
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.grid_elements, menu);
        
        // The favorites grid hides "add"; every other grid hides both "remove" and "edit layout".
        if (content == null) {
            menu.findItem(R.id.menu_add_to_favorite).setVisible(false);
        } else {
            menu.findItem(R.id.menu_remove_from_favorite).setVisible(false);
            menu.findItem(R.id.menu_edit_layout).setVisible(false);
        }
               
    }
	
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean res = true;
        
        if (item.getItemId() == R.id.menu_add_to_favorite) {
           addToFavorite(item);
        } else if (item.getItemId() == R.id.menu_remove_from_favorite) {
            removeFromFavorite(item);
        } else if (item.getItemId() == R.id.menu_edit_layout) {
            startActivity(new Intent(getActivity(), EditActivity.class));
        } else {
            res = super.onContextItemSelected(item);
        }

        return res;
    }
	
    
    /**
     * Loads the data, appends the pressed element to the favorite group, and saves it before
     * refreshing the grid. A load or save failure shows only the save-error toast.
     */
    public void addToFavorite(MenuItem item) {
    	try {
    		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            EgonElement e = (EgonElement) gridAdapter.getItem(info.position);
	                
            EgonDataProvider dataProvider = EgonDataProvider.getInstance();
        	EgonData egonData = dataProvider.getData(getActivity());
                
        	EgonGroup favoriteGroup = egonData.getFavoriteGroup();
	        favoriteGroup.addElement(e);
        	dataProvider.saveData(getActivity(), egonData);
        	
        	gridAdapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), R.string.added_to_favorite, Toast.LENGTH_SHORT).show();
        } catch (EgonException ex) {
        	Toast.makeText(getActivity(), R.string.config_save_error, Toast.LENGTH_LONG).show();
        }

    }

    
    public void removeFromFavorite(MenuItem item) {
        
        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            EgonDataProvider dataProvider = EgonDataProvider.getInstance();
            EgonData egonData = dataProvider.getData(getActivity());
            
            EgonGroup favoriteGroup = egonData.getFavoriteGroup();
            // Removes by index using the grid position, so it relies on the favorites grid listing
            // the favorite group in the same order.
            favoriteGroup.removeElement(info.position);
        
            dataProvider.saveData(getActivity(), egonData);

            gridAdapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), R.string.removeed_from_favorite, Toast.LENGTH_SHORT).show();
        } catch (EgonException ex) {
        	Toast.makeText(getActivity(), R.string.config_save_error, Toast.LENGTH_LONG).show();
        }
	    
	}


	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			EgonController controller = null;

			// Taps are ignored until the service is connected.
			if (updateService != null) {
				EgonView v = (EgonView) view;
				
				if (v instanceof EgonViewACT) {
					controller = new EgonControllerACT((EgonACT) v.getElement());
				} else if (v instanceof EgonViewSW) {
					controller = new EgonControllerSW((EgonSW) v.getElement());
				} else if (v instanceof EgonViewDIMM) {
					controller = EgonControllerDIMM.newInstance((EgonDIMM) v.getElement());
				} else if (v instanceof EgonViewTMPSET) {
					controller = EgonControllerTMPSET.newInstance((EgonTMPSET) v.getElement());
				} else if (v instanceof EgonViewROLL) {
					controller = EgonControllerROLL.newInstance((EgonROLL) v.getElement());
				} else {
					// Views of any other type have no controller, so the tap is dropped.
					return;
				}
				
				if (controller instanceof EgonControllerButton) {
					EgonControllerButton buttonController = (EgonControllerButton) controller;
					// Button controllers produce their action string at once, and it is sent for
					// the element's id.
					updateService.performAction(v.getElement().getId(), buttonController.onClick());
					gridAdapter.notifyDataSetChanged();
				} else if (controller instanceof EgonControllerDialog) {
					EgonControllerDialog dialogController = (EgonControllerDialog) controller;
					dialogController.setDialogListener(dialogListener);
					// The "component_dialog" tag lets onCreate find this dialog again after
					// recreation.
					dialogController.show(getFragmentManager(), "component_dialog");
				}
				
			}
			
		}
		
	};
	

	/**
	 * Forwards a dialog's chosen action for its element to the service. It is dropped if the
	 * service has gone away meanwhile.
	 */
	private EgonControllerDialog.DialogListener dialogListener = new EgonControllerDialog.DialogListener() {
		
		@Override
		public void onAction(EgonElement element, String action) {
			if (updateService != null) {
				updateService.performAction(element.getId(), action);
				gridAdapter.notifyDataSetChanged();
			}
			
		}
	};
	

	
	
	
	/**
	 * Non-null only between onServiceConnected and onStop or a disconnect.
	 */
	private UpdateService updateService;
	private UpdateService.UpdateListener updateListener = new UpdateService.UpdateListener() {
		
		@Override
		public void onUpdate() {
			
			// Updates can arrive before createContent has built an adapter, and those are skipped.
			if (gridAdapter != null) {
				gridAdapter.notifyDataSetChanged();	
				Log.i("egon", "Data refresh");
				finish();
			}
		}

		@Override
		public void onUpdateError() {
			Log.v("egon", "XXXX");
			FragmentManager fm = getFragmentManager();
			ServerSyncDialog dialog = (ServerSyncDialog) getFragmentManager().findFragmentByTag("server_sync_dialog");
			
			// Repeated update errors do not stack dialogs; the existing one with this tag is left
			// showing.
			if (dialog == null) {
				ServerSyncDialog.newInstance(serverSyncListener).show(fm, "server_sync_dialog");
			}
			
			finish();
		}

		@Override
		public void onActionError() {
			Toast.makeText(getActivity(), R.string.invalid_action, Toast.LENGTH_LONG).show();
			finish();
		}
		
		@Override
		public void onError() {
			Toast.makeText(getActivity(), R.string.invalid_request, Toast.LENGTH_LONG).show();
			finish();
		}

		
		// Every callback ends here to clear the busy state set for a refresh. The same SDK and
		// menu check picks the spinner or the progress bar.
		private void finish() {
			
			if (menuRefresh != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				menuRefresh.setActionView(null);
			} else {
				hideProgress();
			}
			
		}
		
	}; 
	
	
	private ServiceConnection updateConn = new ServiceConnection() {
		
		public void onServiceConnected(ComponentName className, IBinder service) {
			updateService = ((UpdateService.UpdateServiceBinder) service).getService();
			// Attached only if already resumed. Otherwise onResume does it, so no listener runs
			// while paused.
			if (isResumed()) updateService.setUpdateListener(updateListener); 
		}		
		
		public void onServiceDisconnected(ComponentName className) {
			Log.v("egon", "Service disconnected"); 
			updateService = null;
		}
		
	};


	private ServerSyncDialog.ServerSyncListener serverSyncListener = new ServerSyncDialog.ServerSyncListener() {
		
		@Override
		public void onSuccess() {
			// After a new configuration is saved, the grid is rebuilt from it.
			createContent();
		}
		
	};
	
}
