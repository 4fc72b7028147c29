package com.ralralin.horrorstory;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * The action bar's look and the menu that every page shares beside its own.
 */
public final class ActionBarHelper {

	private ActionBarHelper() {
	}

	// The app's action-bar style is the id of its background colour.
	public static int resolveThemeResId(Activity activity) {
		return R.color.action_bar_background;
	}

	public static void configureActionBar(ActionBar actionBar, boolean homeAsUp, int iconResId) {
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		if (iconResId != 0) {
			actionBar.setIcon(iconResId);
		}
	}

	public static void applyTheme(Activity activity, ActionBar actionBar, int themeResId) {
		updateActionBar(actionBar, themeResId);
	}

	// onStart passes getSupportActionBar(), which may be null; then nothing happens.
	public static void updateActionBar(ActionBar actionBar, int themeResId) {
		if (actionBar != null) {
			int color = actionBar.getThemedContext().getResources().getColor(themeResId);
			actionBar.setBackgroundDrawable(new ColorDrawable(color));
		}
	}

	public static void inflateSharedMenu(MenuInflater menuInflater, Menu menu) {
		menuInflater.inflate(R.menu.shared_menu, menu);
	}

	// About shows the page's dialog 0; any other item is left to the page's superclass.
	public static boolean handleMenuItem(Activity activity, MenuItem item) {
		if (item.getItemId() == R.id.about) {
			activity.showDialog(0);
			return true;
		}
		return false;
	}
}
