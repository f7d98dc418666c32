package com.valnetec.analyse;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app that reports: set by CCAnalyse.init.
 */
public final class AppInfo {

	private static Context context;
	private static String appId = "";
	private static String channel = "";

	public static void init(Context ctx, String id, String ch) {
		context = ctx;
		appId = id;
		channel = ch;
	}

	public static Context getContext() {
		return context;
	}

	public static JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("appId", appId);
		jo.put("channel", channel);
		jo.put("package", context.getPackageName());
		try {
			jo.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("no package info " + e.getMessage());
		}
		return jo;
	}
}
