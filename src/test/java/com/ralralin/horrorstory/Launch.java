/*
 * Runs the app's start in Robolectric and prints what happens: it turns the package's launch
 * intent into its activity, sets that list up and prints each row with its index, clicks the row
 * named by the row property, then builds the activity the click started and prints its class and
 * the URL its web view last loaded.
 */
package com.ralralin.horrorstory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as Android does on launch, and chooses one row of the list:
 * mvn -q test -Dtest=Launch -Drow=N (N from 0, the first row by default).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		// The launcher comes from the manifest's launch intent, not from a named class, so the run
		// opens whatever activity Android would start.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ListActivity list = (ListActivity) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		ListAdapter rows = list.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			System.out.println(i + ": " + rows.getItem(i));
		}

		// Integer.getInteger gives 0 when row is unset or not a number; -Drow=3 clicks the fourth
		// row.
		shadowOf(list.getListView()).performItemClick(Integer.getInteger("row", 0));
		Intent started = shadowOf(list).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(
				Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
		System.out.println("opened " + page.getClass().getName() + " at "
				+ shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
