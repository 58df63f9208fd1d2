/*
 * Shows the static about screen from its layout, titles the action bar with the about string and
 * turns on the up button for navigating back.
 */
package com.dalvirel.egon.activities;

import android.os.Bundle;

import com.android.compat.ActBarCompatActivity;
import com.android.compat.ActBarHelper;
import com.dalvirel.egon.R;

public class AboutActivity extends ActBarCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		ActBarHelper actBar = getActBarHelper();
		actBar.setTitle(R.string.about);
		actBar.setDisplayHomeAsUpEnabled(true);
	}

}
