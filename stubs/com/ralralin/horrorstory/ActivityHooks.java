// Stand-in for the hooks through which ad and analytics add-ons follow each page's lifecycle
// and place themselves in its content layout; those services are not rebuilt here.
package com.ralralin.horrorstory;

import android.app.Activity;
import android.widget.LinearLayout;

public final class ActivityHooks {

	private ActivityHooks() {
	}

	public static void onActivityStart(Activity activity) {
	}

	public static void onActivityStop(Activity activity) {
	}

	public static void onActivityPause(Activity activity) {
	}

	public static void onActivityResume(Activity activity) {
	}

	public static void onActivityDestroy(Activity activity) {
	}

	public static void onActivityBackPressed(Activity activity) {
	}

	// With LayoutMode.NONE, the only mode, the layout is left as it is.
	public static void attachContentLayout(Activity activity, LinearLayout layout, LayoutMode mode) {
	}
}
