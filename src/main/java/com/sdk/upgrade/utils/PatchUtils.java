/*
 * Declares a native patch call that takes old, new and patch file paths and returns an int.
 */
package com.sdk.upgrade.utils;

public class PatchUtils {
	
	public static native int patch(String oldPath, String newPath, String patch);

}
