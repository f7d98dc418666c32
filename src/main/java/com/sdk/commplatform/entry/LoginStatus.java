package com.sdk.commplatform.entry;

/**
 * Sign-in state; the shell answers NotLogin while the SDK is not started.
 */
public enum LoginStatus {
    NotLogin
}
