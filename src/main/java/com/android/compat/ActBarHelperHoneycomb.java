/*
 * Wraps the platform ActionBar. setUp caches the bar once and hides the custom action_bar_layout
 * used on older versions, so only the native bar shows. Title and home-up calls then go straight
 * to the cached bar.
 */
package com.android.compat;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvirel.egon.R;

@SuppressLint("NewApi")
public class ActBarHelperHoneycomb extends ActBarHelper{

	private ActionBar actionBar;
	
	protected ActBarHelperHoneycomb(FragmentActivity activity) {
		super(activity);
    }

    protected void setUp() 
    {
    	if(actionBar == null) 
    	{
    		// getActionBar returns null when the activity's theme has no action bar; hide
    		// tolerates that case.
    		actionBar = activity.getActionBar();
    		LinearLayout actionBarLayout = (LinearLayout)activity.findViewById(R.id.action_bar_layout);
    		if(actionBarLayout!=null){
    			actionBarLayout.setVisibility(View.GONE);
    		}
    	}
    }

    public void setTitle(int resId) 
    {
    	// setUp must have run first, since actionBar starts as null.
    	actionBar.setTitle(resId);
    }

    public void setTitle(CharSequence title) 
    {
    	actionBar.setTitle(title);
    }
    
    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}
    
    public void hide() {
    	if(actionBar!=null) {
    		actionBar.hide();
    	}
    }
}
