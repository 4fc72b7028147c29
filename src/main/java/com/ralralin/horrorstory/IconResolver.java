package com.ralralin.horrorstory;

import android.content.Context;

/**
 * Finds the app's drawables by name.
 */
public class IconResolver {

	// Returns the drawable of that name in the app's package, or 0 when there is none.
	public int resolveIcon(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
