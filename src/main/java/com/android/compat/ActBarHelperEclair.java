/*
 * Drives a custom action bar layout inside the activity's content. setUp caches the layout and its
 * title view; the title, hide and home-icon methods then act on those cached views.
 */
package com.android.compat;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvirel.egon.R;

public class ActBarHelperEclair extends ActBarHelper{

	private ImageButton actionBarIcon;
	private LinearLayout actionBar;
	private TextView actionBarTitle;
	
	protected ActBarHelperEclair(FragmentActivity activity) {
		super(activity);
	}
	
	@Override
	protected void setUp() {
		// If the layout is not found, for example before the content view is set, actionBar stays
		// null and a later setUp call tries again.
		if(actionBar == null) {
			actionBar = (LinearLayout)activity.findViewById(R.id.action_bar_layout);
			if(actionBar!=null) {
				actionBarTitle = (TextView)actionBar.findViewById(R.id.action_bar_title);
			}
		}
	}

	@Override
	public void setTitle(int resId) {
		// When setUp found no title view, title changes are silently dropped.
		if(actionBarTitle!=null) {
			actionBarTitle.setText(resId);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if(actionBarTitle!=null) {
			actionBarTitle.setText(title);
		}
	}

	@Override
	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		// Unlike the other methods, this one needs setUp to have found the layout. The icon is
		// looked up again on each call.
		actionBarIcon = (ImageButton)actionBar.findViewById(R.id.action_bar_icon);
		if(showHomeAsUp) {
			actionBarIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.onBackPressed();					
				}
			});
		} else {
			// Clearing the listener makes the icon stop triggering back navigation.
			actionBarIcon.setOnClickListener(null);
		}
	}

	@Override
	public void hide() {
		if(actionBar != null) {
			actionBar.setVisibility(View.GONE);
		}
	}

}
