/*
 * Declares static native entry points for log setup, database init and reporting, each returning
 * an int status, alongside an instance callback that only logs what it receives.
 */
package com.huawei.edata.jni;

import com.huawei.edata.api.log.Logger;

/**
 * Edata jni util
 */
public class EdataJniUtils {
    private static final String TAG = "EdataJniUtils";

    public static native int initLogInfo(boolean isOpenLog, String logPath, int logLevel);

    public static native int reportStart();

    public static native int reportDb();

    public static native int reportCache(String invokeName, String cache);

    public static native int init(String dbPath);

    /**
     * Writes each of its four arguments as a separate debug line through Logger.d.
     */
    public void JniCallback(String invoker, int respCode, String resultCode, String result) {
        Logger.d(TAG, "JniCallback invoker = " + invoker);
        Logger.d(TAG, "JniCallback respCode = " + respCode);
        Logger.d(TAG, "JniCallback resultCode = " + resultCode);
        Logger.d(TAG, "JniCallback result = " + result);
    }
}
