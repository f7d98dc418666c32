package com.valnetec.analyse;

import android.util.Log;

/**
 * The analytics client's log, under the tag "CCAnalyse".
 */
public final class Logger {

	private static final String TAG = "CCAnalyse";

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
