/*
 * Base activity that creates a version-specific action bar helper on creation and turns the home
 * button into a back press. Subclasses reach the helper through getActBarHelper, which sets it up
 * before returning it.
 */
package com.android.compat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

public class ActBarCompatActivity extends FragmentActivity{

	ActBarHelper actBarHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		actBarHelper = ActBarHelper.createInstance(this);
	}
	
	protected void setUpActionBar() {
		actBarHelper.setUp();
	}
	
	protected ActBarHelper getActBarHelper() {
		// Runs setUp on every call. Both helpers only look up their bar while it is still null, so
		// repeat calls are cheap.
		setUpActionBar();
		return actBarHelper;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	onBackPressed();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
}
