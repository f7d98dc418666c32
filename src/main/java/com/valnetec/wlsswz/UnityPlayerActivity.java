/*
 * Unity activity with no added behaviour.
 */
package com.valnetec.wlsswz;

import com.unity3d.player.UnityPlayerNativeActivity;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
