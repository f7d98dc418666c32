package com.sdk.commplatform.entry;

/**
 * The setting page to enter; the shell only passes it on.
 */
public enum SetEnum {
}
