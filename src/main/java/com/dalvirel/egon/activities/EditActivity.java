/*
 * Lets the user reorder the favorite group's tiles by dragging on a grid, then stores the new
 * order. On creation the shared data is loaded, and the group is taken from the saved state or
 * built from the favorite group. The grid adapter then shows that group. Touch events swap group
 * elements as the finger crosses tiles, and each swap sets the changed flag. Leaving with unsaved
 * changes either saves at once or asks first, and save writes the group back into the data and
 * persists it through the provider.
 */
package com.dalvirel.egon.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.android.compat.ActBarCompatActivity;
import com.android.compat.ActBarHelper;
import com.dalvirel.egon.EgonException;
import com.dalvirel.egon.R;
import com.dalvirel.egon.data.EgonData;
import com.dalvirel.egon.data.EgonDataProvider;
import com.dalvirel.egon.data.elements.EgonGroup;
import com.dalvirel.egon.views.EgonGridAdapter;

public class EditActivity extends ActBarCompatActivity implements View.OnTouchListener {

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_SAVE = 0;

	private EgonDataProvider dataProvider;
	private EgonData data;
	private EgonGroup group;
	private GridView grid;
	private EgonGridAdapter gridAdapter;
	/**
	 * True while the group holds swaps not yet saved; it is kept across recreation and cleared
	 * only by a save that succeeds.
	 */
	private boolean changed;
	/**
	 * Grid position of the tile being dragged; GridView.INVALID_POSITION means no drag is active.
	 */
	private int oldP = GridView.INVALID_POSITION;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);

		ActBarHelper actBar = getActBarHelper();
		actBar.setTitle(R.string.edit_layout);
		actBar.setDisplayHomeAsUpEnabled(true);

		if (savedInstanceState != null) {
			changed = savedInstanceState.getBoolean("changed");
		} else {
			changed = false;
		}

		grid = (GridView) findViewById(R.id.grid);
		grid.setOnTouchListener(this);

		// Load data
		try {
			dataProvider = EgonDataProvider.getInstance();
			data = dataProvider.getData(this);

			// Restore group
			if (savedInstanceState != null) {
				// Taking the group from the bundle keeps swaps made before a rotation instead of
				// reloading the stored order.
				group = (EgonGroup) savedInstanceState.getSerializable("group");
			} else {
				group = new EgonGroup(data.getFavoriteGroup());
			}

			gridAdapter = new EgonGridAdapter(this, data, group);
			gridAdapter.setForceUpdates(true);
			grid.setAdapter(gridAdapter);
		} catch (EgonException ex) {
			Toast.makeText(this, R.string.config_load_error, Toast.LENGTH_LONG)
					.show();
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("group", group);
		outState.putBoolean("changed", changed);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		if (changed) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				// Save without asking on older platforms
				save();
				super.onBackPressed();
			} else {
				// Display dialog asking for saving or not.
				showDialog(DIALOG_SAVE);
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_edit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.menu_finish:
			save();
			finish();
			handled = true;
			break;
		}
		// Only the finish item is consumed here; any other item goes to the superclass.
		return handled ? handled : super.onOptionsItemSelected(item);
	}

	@Override
	// Drag an item over the grid to swap it with the one underneath
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;

		// The coordinates are relative to the grid, since this listener is attached to it, which
		// is what pointToPosition expects.
		int X = (int) event.getX();
		int Y = (int) event.getY();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Touching empty space gives INVALID_POSITION, so getChildAt returns null and nothing
			// is highlighted, and the following move and up events are ignored.
			oldP = grid.pointToPosition(X, Y);

			View view = grid.getChildAt(oldP);
			if (view != null) {
				// TODO: Put this into css style
				view.findViewById(R.id.content).setBackgroundResource(
						R.drawable.bg_tile_light);
			}

			handled = true;
		} else if (oldP != GridView.INVALID_POSITION && event.getAction() == MotionEvent.ACTION_UP) {
			// Restore all views
			gridAdapter.notifyDataSetChanged();
			// Clearing the position ends the drag, so later moves are ignored until the next down
			// event.
			oldP = GridView.INVALID_POSITION;

			handled = true;
		} else if (oldP != GridView.INVALID_POSITION && event.getAction() == MotionEvent.ACTION_MOVE) {
			int newP = grid.pointToPosition(X, Y);

			View view = grid.getChildAt(newP);
			if (view != null) {
				// TODO: Put this into css style
				view.findViewById(R.id.content).setBackgroundResource(
						R.drawable.bg_tile_light);
			}

			// The dragged tile travels with the finger: moving from position 2 over 3 swaps 2 and
			// 3 and sets oldP to 3, while jumping from 3 straight to 6 swaps 3 and 6 directly and
			// leaves 4 and 5 in place.
			if (newP != GridView.INVALID_POSITION && oldP != newP) {
				group.swapElements(oldP, newP);
				gridAdapter.notifyDataSetChanged();
				changed = true;
				oldP = newP;
			}

			handled = true;
		}
		return handled;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == DIALOG_SAVE) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.save);
			builder.setMessage(R.string.favorite_changed);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					save();
					// Calling the superclass directly skips this class's onBackPressed, so the
					// dialog is not shown again; the activity is left even when save failed and
					// showed its toast.
					EditActivity.super.onBackPressed();
				}
			});
			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Choosing no leaves without saving, which discards the reordered group.
					EditActivity.super.onBackPressed();
				}
			});
			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	public void save() {
		try {
			// Save data
			data.setFavoriteGroup(group);
			dataProvider.saveData(this, data);
			// This is reached only when saveData returns normally, so a failed save leaves changed
			// true and the next back press saves or asks again.
			changed = false;
		} catch (EgonException ex) {
			Toast.makeText(this, R.string.config_save_error, Toast.LENGTH_LONG)
					.show();
		}
	}

}
