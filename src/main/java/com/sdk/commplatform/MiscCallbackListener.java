package com.sdk.commplatform;

/**
 * Listeners that the shell only passes on to the SDK.
 */
public class MiscCallbackListener {

    public interface OnLoginProcessListener {
    }

    public interface OnPayProcessListener {
    }

    public interface OnClientLoginProcessListener {
    }

    public interface OnSessionInvalidListener {
    }

    public interface OnSwitchAccountListener {
    }
}
