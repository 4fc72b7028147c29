/*
 * Starts the app from its manifest launch intent and checks StoryListActivity end to end. The
 * adapter must hold twelve titles, the first and last being those of Custompage338822 and
 * Custompage338839. Clicking row 9 must start Custompage338832, whose web view then loads the URL
 * in its webview_content string.
 */
package com.ralralin.horrorstory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher lists the twelve stories and opens the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class StoryListActivityTest {

	@Test
	public void launcherListsTheStoriesAndOpensTheOneChosen() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ralralin.horrorstory");
		Activity list = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		ListView rows = ((StoryListActivity) list).getListView();
		assertEquals(12, rows.getAdapter().getCount());
		assertEquals(list.getString(R.string.Custompage338822_title), rows.getAdapter().getItem(0));
		assertEquals(list.getString(R.string.Custompage338839_title), rows.getAdapter().getItem(11));

		// PAGES goes from 338829 straight to 338831, so index 8 is 338831 and index 9 is 338832.
		shadowOf(rows).performItemClick(9);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(Custompage338832.class.getName(), started.getComponent().getClassName());
		// Robolectric only records the started intent, so the page is built from that intent here
		// to see what it loads.
		Activity page = Robolectric.buildActivity(Custompage338832.class, started).setup().get();
		assertEquals(page.getString(R.string.Custompage338832_webview_content),
				shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
