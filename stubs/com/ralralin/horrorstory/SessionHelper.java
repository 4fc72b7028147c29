// Stand-in for the analytics add-on's session start, which each page calls at the end of onCreate;
// that service is not rebuilt here.
package com.ralralin.horrorstory;

import android.app.Activity;

public final class SessionHelper {

	private SessionHelper() {
	}

	public static void init(Activity activity) {
	}
}
