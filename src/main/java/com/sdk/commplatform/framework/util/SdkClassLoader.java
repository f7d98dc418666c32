/*
 * Loads classes from an external apk through a process-wide DexClassLoader singleton that looks in
 * the host's loader first and falls back to the apk's own dex.
 */
package com.sdk.commplatform.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

public class SdkClassLoader extends DexClassLoader{

	//TAG
	private static final String TAG = "SdkClassLoader";
	
	//loader
	private static SdkClassLoader loader = null;
	
	SdkClassLoader(String apkPath, String outPath, String libPath, ClassLoader parent) {
		super(apkPath, outPath, libPath, parent);
	}
	
	/**
	 * Create SdkClassLoader instance
	 * @param context Context
	 * @param apkPath apkPath
	 * @return ClassLoader
	 */
	public static synchronized SdkClassLoader getClassLoader(Context context, String apkPath) {
		// Only the first call uses its arguments. Later calls return the same loader whatever apk
		// path is passed. Optimized dex is written to the apk's own directory.
		if (loader == null) {
			String outPath = FileUtil.getFilePath(apkPath);
			loader = new SdkClassLoader(apkPath, outPath, null, context.getClassLoader());
			Log.i(TAG, "loader == null");
		} else {
			Log.i(TAG, "loader != null");
		}
		return loader;
	}
	
	@Override
	@SuppressLint("NewApi")
	protected java.lang.Class<?> loadClass(String name, boolean resolve)	throws ClassNotFoundException {
		Class<?> c = findLoadedClass(name);
		if (c == null) {
			try {
				if (getParent() != null) {
					c = getParent().loadClass(name);
				}
			} catch (ClassNotFoundException ignore) {
			}
			c = c != null ? c : findClass(name);
		}
		return c;
	}
}
