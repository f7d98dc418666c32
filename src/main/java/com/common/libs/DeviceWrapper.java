package com.common.libs;

import android.app.Activity;

/**
 * Keeps the game's activity for the static helpers; null until initialized runs.
 */
public class DeviceWrapper {
	private static Activity activity = null;

	public static void initialized(Activity instance) {
		activity = instance;
	}

	public static Activity getActivity() {
		return activity;
	}
}
