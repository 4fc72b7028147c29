/*
 * Drives the story pages through Robolectric to check which file each one's web view shows, and
 * how each page handles refresh and back. open builds a page from an intent that may carry the
 * navigation extra, restoring it from a saved Bundle when one is given. savedState makes that
 * Bundle by pushing a saved.html entry into a fresh page's web history and saving its instance
 * state. The tests then read the shadow's last loaded URL, or the restored view's current URL, to
 * see which source the page used.
 */
package com.ralralin.horrorstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The pages' own jobs, through each of the three code variants where their code differs. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {

	static final String EXTRA = "com.ralralin.horrorstory.NAVIGATION_PAGE";

	/**
	 * SharedMenuTest and WebClientsTest loop over these same three pages.
	 */
	static final Class<?>[] VARIANTS = { Custompage338822.class, Custompage338826.class, Custompage338831.class };

	static Activity open(Class<?> page, String extra, Bundle saved) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (extra != null) {
			intent.putExtra(EXTRA, extra);
		}
		ActivityController<? extends Activity> controller =
				Robolectric.buildActivity(page.asSubclass(Activity.class), intent);
		// setup(saved) hands the Bundle to the page as its savedInstanceState, while plain setup()
		// gives it null.
		return (saved == null ? controller.setup() : controller.setup(saved)).get();
	}

	static ShadowWebView web(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView1));
	}

	// State saved by a page that had moved on to another file of its folder.
	static Bundle savedState(Class<?> page) {
		ActivityController<? extends Activity> controller =
				Robolectric.buildActivity(page.asSubclass(Activity.class)).setup();
		// Only the history is changed and nothing is loaded, so the saved state holds saved.html
		// as the current entry, and restored pages report it through getUrl.
		web(controller.get()).pushEntryToHistory("file:///android_asset/" + page.getSimpleName() + "/saved.html");
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		return state;
	}

	@Test
	public void everyPageLoadsItsOwnContent() throws Exception {
		for (Class<?> page : new Class<?>[] { Custompage338822.class, Custompage338823.class,
				Custompage338824.class, Custompage338825.class, Custompage338826.class,
				Custompage338827.class, Custompage338828.class, Custompage338829.class,
				Custompage338831.class, Custompage338832.class, Custompage338833.class,
				Custompage338839.class }) {
			Activity activity = open(page, null, null);
			String name = page.getSimpleName();
			assertEquals("file:///android_asset/" + name + "/index.html", web(activity).getLastLoadedUrl());
			// open throws when index.html is absent from the folder, so a page whose URL points at
			// no file fails here.
			activity.getAssets().open(name + "/index.html").close();
		}
	}

	@Test
	public void navigationExtraWinsOverSavedState() {
		for (Class<?> page : VARIANTS) {
			// Both sources are offered, and the expected index.html rather than saved.html shows
			// that the extra is taken first.
			Activity activity = open(page, "/index.html", savedState(page));
			assertEquals("file:///android_asset/" + page.getSimpleName() + "/index.html",
					web(activity).getLastLoadedUrl());
		}
	}

	@Test
	public void parentSegmentFallsBackToSavedStateOrDefault() {
		for (Class<?> page : new Class<?>[] { Custompage338825.class, Custompage338826.class }) {
			String name = page.getSimpleName();
			// The extra climbs out of the asset folder with ".." segments, and these two pages
			// show saved.html from their state instead of loading that path.
			WebView restored = (WebView) open(page, "/../../../data/x.html", savedState(page))
					.findViewById(R.id.webView1);
			assertEquals("file:///android_asset/" + name + "/saved.html", restored.getUrl());

			// An encoded slash hides ".." inside one segment.
			assertEquals("file:///android_asset/" + name + "/index.html",
					web(open(page, "%2F..%2Fx.html", null)).getLastLoadedUrl());
		}
	}

	@Test
	public void parentSegmentFallsBackToDefaultIn338831() {
		Bundle saved = savedState(Custompage338831.class);
		// Here the same kind of path leads to index.html although saved state is offered, unlike
		// in 338825 and 338826.
		assertEquals("file:///android_asset/Custompage338831/index.html",
				web(open(Custompage338831.class, "/../Custompage338832/index.html", saved)).getLastLoadedUrl());
	}

	@Test
	public void savedStateIsRestoredWithoutExtra() {
		for (Class<?> page : VARIANTS) {
			WebView restored = (WebView) open(page, null, savedState(page)).findViewById(R.id.webView1);
			assertEquals("file:///android_asset/" + page.getSimpleName() + "/saved.html", restored.getUrl());
		}
	}

	@Test
	public void refreshReloads() {
		for (Class<?> page : VARIANTS) {
			Activity activity = open(page, null, null);
			// clickMenuItem returns true only when the page handles the item, and exactly one
			// reload must follow.
			assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
			assertEquals(1, web(activity).getReloadInvocations());
		}
	}

	@Test
	public void backStepsThroughHistoryThenLeaves() {
		for (Class<?> page : VARIANTS) {
			Activity activity = open(page, null, null);
			// The shadow's history flag stands for real history. With it the press goes back in
			// the web view and the page stays. Without it the goBack count stays at 1 and the page
			// finishes.
			web(activity).setCanGoBack(true);
			pressBack(activity);
			assertEquals(1, web(activity).getGoBackInvocations());
			assertFalse(activity.isFinishing());

			web(activity).setCanGoBack(false);
			pressBack(activity);
			assertEquals(1, web(activity).getGoBackInvocations());
			assertTrue(activity.isFinishing());
		}
	}

	/**
	 * Down then up, as a real press sends them, so the test holds whichever of the two events the
	 * page acts on.
	 */
	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
