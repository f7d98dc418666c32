package com.valnetec.analyse;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device that reports: its model and OS.
 */
public final class DeviceInfo {

	public static JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("model", Build.MODEL);
		jo.put("os", "Android " + Build.VERSION.RELEASE);
		return jo;
	}
}
