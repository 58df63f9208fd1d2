/*
 * Shows the elements of one group passed in through the intent, hosting them in an
 * ElementsFragment. The title is the group's own name for a plain EgonGroup and otherwise a string
 * resource looked up by that name.
 */
package com.dalvirel.egon.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.compat.ActBarCompatActivity;
import com.android.compat.ActBarHelper;
import com.dalvirel.egon.R;
import com.dalvirel.egon.data.elements.EgonBaseGroup;
import com.dalvirel.egon.data.elements.EgonGroup;
import com.dalvirel.egon.fragments.ElementsFragment;

public class ElementsActivity extends ActBarCompatActivity {
	
	/**
	 * Intent extra key under which callers put a serializable EgonBaseGroup; the extra must be
	 * present, since onCreate calls getName on it.
	 */
	public static final String EXTRA_CONTENT = "content";
	
	private View elementsFragment;
	private EgonBaseGroup content;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elements);
		
		// Get content given to this activity
		content = (EgonBaseGroup)getIntent().getSerializableExtra(ElementsActivity.EXTRA_CONTENT);
		
		ActBarHelper actBar = getActBarHelper();
		actBar.setDisplayHomeAsUpEnabled(true);
		
		// Set activity title
		if (content instanceof EgonGroup) {
			actBar.setTitle(content.getName());
		} else {
			// Look up the string resource named after the content
			int res = getResources().getIdentifier(content.getName(), "string", "com.dalvirel.egon");
			// getIdentifier yields 0 when no string resource has this name, and that 0 is what
			// setTitle receives.
			actBar.setTitle(res);
		}
		// Setup content fragment
		elementsFragment = findViewById(R.id.elements_fragment);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		
		ElementsFragment fragment = ElementsFragment.newInstance(content);
		// Replacing rather than adding puts a fresh fragment into the container on every onCreate,
		// including recreation.
		ft.replace(elementsFragment.getId(), fragment);
		ft.commit();
	}

}
