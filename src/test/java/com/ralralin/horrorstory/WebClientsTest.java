/*
 * Checks the WebViewClient, WebChromeClient and DownloadListener each variant gives its web view,
 * calling their callbacks directly through the shadow. Pages come from PageTest.open. Results are
 * read from the refresh item, the views' visibility and enabled state, and the intents the
 * activity starts. showRefreshProgress and each flag are reached by name through
 * ReflectionHelpers, so renaming them breaks these tests.
 */
package com.ralralin.horrorstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

/** The web clients each page gives its WebView: in 338826 anonymous, in the others inner classes. */
@RunWith(RobolectricTestRunner.class)
public class WebClientsTest {

	// Each variant with the name of its flag that keeps the page enabled.
	private static final Object[][] PAGES = {
		{ Custompage338822.class, "enabled" }, { Custompage338826.class, "enabled" },
		{ Custompage338831.class, "autoLoad" } };

	@Test
	public void finishedLoadClearsProgressThenShowsOrDisablesThePage() {
		for (Object[] page : PAGES) {
			Activity activity = PageTest.open((Class<?>) page[0], null, null);
			WebView webView = (WebView) activity.findViewById(R.id.webView1);
			RoboMenu menu = new RoboMenu(activity);
			activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
			// Puts an action view on the refresh item, so the next onPageFinished has a progress
			// view to clear.
			ReflectionHelpers.callInstanceMethod(activity, "showRefreshProgress");
			assertNotNull(menu.findItem(R.id.refresh).getActionView());

			// Hidden first, so that VISIBLE afterwards can come only from onPageFinished.
			webView.setVisibility(View.INVISIBLE);
			shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
			assertNull(menu.findItem(R.id.refresh).getActionView());
			assertEquals(View.VISIBLE, webView.getVisibility());
			assertTrue(webView.isEnabled());

			// With the page's flag false, the same callback disables the web view and hides
			// contentLayout instead.
			ReflectionHelpers.setField(activity, (String) page[1], false);
			shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
			assertFalse(webView.isEnabled());
			assertEquals(View.GONE, activity.findViewById(R.id.contentLayout).getVisibility());
		}
	}

	@Test
	public void onlyHttpDownloadsOpenAViewer() {
		for (Object[] page : PAGES) {
			Activity activity = PageTest.open((Class<?>) page[0], null, null);
			WebView webView = (WebView) activity.findViewById(R.id.webView1);
			// An https URL must start an ACTION_VIEW intent whose data is that URL.
			shadowOf(webView).getDownloadListener().onDownloadStart("https://example.org/story.pdf",
					"agent", "attachment", "application/pdf", 10);
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals("https://example.org/story.pdf", started.getDataString());

			shadowOf(webView).getDownloadListener().onDownloadStart("ftp://example.org/story.pdf",
					"agent", "attachment", "application/pdf", 10);
			// getNextStartedActivity removed the https intent above, so null here means the ftp
			// URL started nothing.
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void closingTheWindowFinishesAndGeolocationIsGranted() {
		for (Object[] page : PAGES) {
			Activity activity = PageTest.open((Class<?>) page[0], null, null);
			WebView webView = (WebView) activity.findViewById(R.id.webView1);
			final Object[] granted = new Object[3];
			// The callback records its arguments, and the page must grant the request without
			// asking for it to be kept.
			shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org",
					(origin, allow, retain) -> {
						granted[0] = origin;
						granted[1] = allow;
						granted[2] = retain;
					});
			assertEquals("https://example.org", granted[0]);
			assertEquals(true, granted[1]);
			assertEquals(false, granted[2]);

			// The page's chrome client must finish the activity when the web content closes its
			// window.
			shadowOf(webView).getWebChromeClient().onCloseWindow(webView);
			assertTrue(activity.isFinishing());
		}
	}
}
