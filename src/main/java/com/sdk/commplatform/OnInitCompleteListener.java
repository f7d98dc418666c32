package com.sdk.commplatform;

/**
 * Told when init has finished, with its result code.
 */
public interface OnInitCompleteListener {
    void finishInitProcess(int code);
}
