/*
 * Stand-in for Unity's UnityPlayer (the engine is not in this build): UnitySendMessage only
 * logs what the Java side sends to the engine's scripts, so a run can read it.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "UnityPlayer";

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + " " + message);
	}
}
