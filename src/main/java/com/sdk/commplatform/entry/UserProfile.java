package com.sdk.commplatform.entry;

/**
 * A value the SDK hands through the shell; the shell reads none of it.
 */
public class UserProfile {
}
