package com.valnetec.wlsswz;

/**
 * Inherits all behaviour from UnityPlayerNativeActivity without any changes.
 */
public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
