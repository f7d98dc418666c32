package com.valnetec.analyse;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The upload settings, read by load from the asset ccanalyse.properties.
 */
public final class UploadConfig {

	static final String FILE = "ccanalyse.properties";

	/**
	 * The server's address. load keeps one that was set before it, e.g. a test's server.
	 */
	public static String uploadUrl;
	private static int retryInterval = 30;
	private static boolean wifiOnly;
	private static boolean uploadDisabled;

	public static void load(Context context) {
		Properties p = new Properties();
		try {
			InputStream in = context.getAssets().open(FILE);
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logger.error("upload settings not read: " + e.getMessage());
			return;
		}
		if (uploadUrl == null)
			uploadUrl = p.getProperty("upload_url");
		retryInterval = Integer.parseInt(p.getProperty("retry_interval", "30"));
		wifiOnly = Boolean.parseBoolean(p.getProperty("wifi_only"));
		uploadDisabled = Boolean.parseBoolean(p.getProperty("upload_disabled"));
	}

	/** In seconds. */
	static int getRetryInterval() {
		return retryInterval;
	}

	static boolean isUploadDisabled() {
		return uploadDisabled;
	}

	static boolean isWifiOnly() {
		return wifiOnly;
	}

	static String getUploadUrl() {
		return uploadUrl;
	}
}
