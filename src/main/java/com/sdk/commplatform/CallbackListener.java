package com.sdk.commplatform;

/**
 * Answer of an SDK call: a result code and the result itself.
 */
public interface CallbackListener<T> {
    void callback(int code, T result);
}
