/*
 * Builds the group list from the shared EgonDataProvider data and decides, by whether the inflated
 * layout has an elements container, between two modes: filling that container with an
 * ElementsFragment, or starting ElementsActivity. The selected position lives in currentPosition,
 * which is saved across recreation and read again in onStart. Each onStart rebuilds the adapter
 * before it fills the pane, because setFragment reads its group from that adapter. Each onStop
 * removes the child fragment, so the pane is always recreated on the next start.
 */
package com.dalvirel.egon.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvirel.egon.EgonException;
import com.dalvirel.egon.R;
import com.dalvirel.egon.activities.ElementsActivity;
import com.dalvirel.egon.data.EgonData;
import com.dalvirel.egon.data.EgonDataProvider;
import com.dalvirel.egon.data.elements.EgonBaseGroup;
import com.dalvirel.egon.views.EgonAllAdapter;

/*
 * Lists the groups. When the layout has an elements pane, the selected
 * group's elements are shown beside the list; otherwise they open in a
 * separate activity.
 */
public class AllFragment extends Fragment {

	/**
	 * Position shown in the elements pane on first start, before any click or restore. It is
	 * stored in the saved state under "position".
	 */
	private int currentPosition = 1;
	private EgonAllAdapter sectionsAdapter;
	private ListView sections;
	private View elementsFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_all, container, false);
		sections = (ListView)v.findViewById(R.id.sections);
		sections.setOnItemClickListener(sectionListener);
		// Stays null when the layout has no elements pane. Every later null check on this field
		// picks single-pane or two-pane behaviour.
		elementsFragment = v.findViewById(R.id.elements_fragment);
		return v;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored here, before onStart, so the first setFragment call shows the group that
			// was selected before recreation.
			currentPosition = savedInstanceState.getInt("position", 1); 
		}
	}
	 
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putInt("position", currentPosition);
	}
	
	
	private AdapterView.OnItemClickListener sectionListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
			
			if (elementsFragment != null) {
				// Clicking the group already shown does nothing, so the same fragment is not
				// replaced and its animation does not replay.
				if (position != currentPosition) {
					setFragment(position, false);
				}
				
			} else {
				// In single-pane mode the clicked group itself travels to ElementsActivity as the
				// "content" extra.
				EgonBaseGroup content = (EgonBaseGroup) parent.getItemAtPosition(position);
	    		Intent i = new Intent(getActivity(), ElementsActivity.class);
	    		i.putExtra("content", content);
	    		getActivity().startActivity(i);
				
			}
			
		}
		
	};
	
	
	@Override
	public void onStart() {
		super.onStart();
		try {
			EgonDataProvider dataProvider = EgonDataProvider.getInstance();
			EgonData egonData = dataProvider.getData(getActivity());
			sectionsAdapter = new EgonAllAdapter(getActivity(), egonData.getGroups(), egonData.getElementsGroups());
			
			sections.setAdapter(sectionsAdapter);
			
			if (elementsFragment != null) {
				// init=true makes the first display fade in instead of sliding, and it uses the
				// restored or default position.
				setFragment(currentPosition, true);
			}
		} catch (EgonException e) {
    		// On a load failure no adapter is set and the pane is not filled, so the list stays
    		// empty.
    		Toast.makeText(getActivity(), R.string.config_load_error, Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public void onStop() {
		super.onStop();
		
	
		if (elementsFragment != null) {
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			Fragment fragment = fm.findFragmentById(elementsFragment.getId());
			
			if (fragment != null) {				
				ft.remove(fragment);
				// commitAllowingStateLoss is used because onStop can run after the state has been
				// saved, where a plain commit would throw IllegalStateException.
				ft.commitAllowingStateLoss();
			}	
		}	
		
	}


	private void setFragment(int position, boolean init) {
		currentPosition = position;
		
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		// Custom transition animations are applied only above API 12. Older devices swap the
		// fragment without animation.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			if (init) {
				// An exit animation of 0 means the outgoing fragment gets none.
				ft.setCustomAnimations(android.R.anim.fade_in, 0);
			} else {
				ft.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);	
			}
			
		}
		
		// Needs sectionsAdapter from onStart. The group comes from the adapter at the stored
		// position, not from the click.
		EgonBaseGroup content = (EgonBaseGroup) sectionsAdapter.getItem(currentPosition);
		ElementsFragment elements = ElementsFragment.newInstance(content);
        ft.replace(elementsFragment.getId(), elements);
        ft.commit();
		
		
	}
	
	
	
}
