package com.valnetec.analyse;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The current connection: the literal "none" or "wifi" (UploadManager compares them with ==), or
 * the name of another type, e.g. "MOBILE".
 */
public final class NetworkState {

	public static String getType() {
		ConnectivityManager cm = (ConnectivityManager) AppInfo.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return "none";
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return "wifi";
		return info.getTypeName();
	}
}
