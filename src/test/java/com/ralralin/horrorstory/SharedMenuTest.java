/*
 * Checks, on one page of each variant, the menu from ActionBarHelper.inflateSharedMenu, the About
 * dialog and the action bar's look. The menu is inflated into a RoboMenu through
 * onCreatePanelMenu, items are clicked through the activity's shadow, and the bar's views are read
 * out of the window's decor view.
 */
package com.ralralin.horrorstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** The helpers every page shares: its menu, the About dialog and the action bar's look. */
@RunWith(RobolectricTestRunner.class)
public class SharedMenuTest {

	@Test
	public void menuHoldsRefreshAndAboutWhichShowsTheDialog() {
		for (Class<?> page : PageTest.VARIANTS) {
			Activity activity = PageTest.open(page, null, null);
			RoboMenu menu = new RoboMenu(activity);
			activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
			assertNotNull(menu.findItem(R.id.refresh));
			assertNotNull(menu.findItem(R.id.about));

			// About goes to handleMenuItem, which calls showDialog(0). A title equal to app_name
			// ties the latest dialog to DialogFactory.create.
			assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
			assertEquals(activity.getString(R.string.app_name),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

			// An id that no item has passes through handleMenuItem, which returns false, and the
			// page returns false too.
			assertFalse(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(12345)));
		}
	}

	@Test
	public void actionBarShowsTheAppColourAndTheListIcon() {
		for (Class<?> page : PageTest.VARIANTS) {
			Activity activity = PageTest.open(page, null, null);
			View bar = activity.getWindow().getDecorView().findViewById(
					activity.getResources().getIdentifier("action_bar_container", "id", "android"));
			ColorDrawable background = ReflectionHelpers.getField(bar, "mBackground");
			assertEquals(activity.getResources().getColor(R.color.action_bar_background), background.getColor());

			ImageView icon = (ImageView) bar.findViewById(android.R.id.home);
			assertEquals(R.drawable.list, shadowOf(icon.getDrawable()).getCreatedFromResId());
			Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
			// Full alpha at the centre pixel shows that the icon's bitmap holds drawn content
			// there, not transparency.
			assertEquals(255, Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)));
		}
		Activity activity = PageTest.open(Custompage338822.class, null, null);
		assertEquals(R.drawable.list, new IconResolver().resolveIcon(activity, "list"));
		// getIdentifier gives 0 for an unknown name, and configureActionBar takes 0 to mean the
		// icon is left unchanged.
		assertEquals(0, new IconResolver().resolveIcon(activity, "no_such_icon"));
	}
}
