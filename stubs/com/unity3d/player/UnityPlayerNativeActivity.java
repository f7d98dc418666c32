/*
 * Stand-in for Unity's player activity (the engine is not in this build): a plain
 * android.app.Activity that loads no native library, so the game's Java side can run.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
