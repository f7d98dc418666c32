/*
 * Loads an external archive's resources. It creates an AssetManager by reflection, points it at
 * the archive, reads the package name from its binary manifest, and builds a Resources object
 * using the host's display metrics and configuration.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;

public class SdkResources {

	private String mPackageName;
	private Resources mResources;
	private AssetManager mAssetManager;
	
	SdkResources(String packageName, Resources resources, AssetManager assetManager) {
		this.mPackageName = packageName;
		this.mResources = resources;
		this.mAssetManager = assetManager;
	}
	
	/**
	 * getResources
	 * @param context
	 * @param archiveFilePath
	 * @return
	 */
	public static SdkResources getResources(Context context, String archiveFilePath) {
		try {
			AssetManager assetManager = AssetManager.class.newInstance();
			// addAssetPath is not public API, hence the reflective call.
			Method method = assetManager.getClass().getMethod("addAssetPath", String.class);
			method.invoke(assetManager, archiveFilePath);
			
			String packageName = null;
			XmlResourceParser xmlResourceParser = assetManager.openXmlResourceParser("AndroidManifest.xml");
			if (xmlResourceParser != null) {
				int eventType = xmlResourceParser.getEventType();
				// Scans tokens until the first manifest start tag. Setting eventType to
				// END_DOCUMENT there ends the loop and skips the nextToken call.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							if ("manifest".equals(xmlResourceParser.getName())) {
								packageName = xmlResourceParser.getAttributeValue(null, "package");
								eventType = XmlPullParser.END_DOCUMENT;
							}
							break;
						default:
							break;
					}
					if (eventType != XmlPullParser.END_DOCUMENT) {
						eventType = xmlResourceParser.nextToken();
					}
				}
				xmlResourceParser.close();
				
				// An archive whose manifest has no package attribute is rejected outright.
				if (packageName == null) {
					throw new RuntimeException("package not found in AndroidManifest.xml [" + archiveFilePath + "]");
				}
				
				Resources resources = context.getResources();
				// Using the host's metrics and configuration makes qualified resources (density,
				// locale) resolve as they would for the host.
				Resources sdkResources = new Resources(assetManager, resources.getDisplayMetrics(), resources.getConfiguration());
				
				return new SdkResources(packageName, sdkResources, assetManager);
			}
		} catch (Exception ex) {
			// Checked reflection and parser exceptions are wrapped, while runtime ones, including
			// the missing-package error, pass through unchanged.
			if (ex instanceof RuntimeException) {
				throw (RuntimeException)ex;
			} else {
				throw new RuntimeException(ex);
			}
		}
		// Reached only when the manifest parser is null.
		return null;
	}

	public AssetManager getAssets() {
		return mAssetManager;
	}
	
	public Resources getResources() {
		return mResources;
	}
}
