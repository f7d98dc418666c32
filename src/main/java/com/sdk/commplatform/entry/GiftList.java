package com.sdk.commplatform.entry;

/**
 * A list the SDK hands through the shell; the shell reads none of it.
 */
public class GiftList<T> {
}
