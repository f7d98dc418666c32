/*
 * Static wrapper around one shared-preferences file. Init must be called with a Context before any
 * read, save or clear, because every method opens the file through that stored context. Writes use
 * commit, so each save finishes before the method returns.
 */
package com.common.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class DataKeeper {
	private static final String PREFERENCES_NAME = "com.cocogame.wlss";
	private static Context context = null;
	
	

	public static void Init(Context c)
	{
		context = c;
	}
	/**
	 * Returns false when the key has never been saved.
	 */
	public static boolean readBooleanValue(String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return settings.getBoolean(key, false);
	}

	/**
	 * Returns an empty string for a missing key, so a missing key and a saved empty string look
	 * the same.
	 */
	public static String readStringValue(String key) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		return settings.getString(key, "");
	}

	public static void save(String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void save(String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Removes every key in the file, strings and booleans alike.
	 */
	public static void clear() {
		SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}
}
