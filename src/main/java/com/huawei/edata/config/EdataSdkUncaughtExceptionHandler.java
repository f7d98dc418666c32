/*
 * Logs a crash on any thread that uses this handler, with the thread's name, id and state plus the
 * SDK version and stack trace. When a StatLogic is present and its config has automatic error
 * reporting switched on, it also passes the full stack trace text to that StatLogic's onError.
 */
package com.huawei.edata.config;

import android.util.Log;

import com.huawei.edata.api.impl.StatLogic;

public class EdataSdkUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "EdataSdkUncaughtExceptionHandler";
    private StatLogic mStatLogic;

    public EdataSdkUncaughtExceptionHandler(StatLogic sl) {
        this.mStatLogic = sl;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread t, Throwable e) {
        long threadId = t.getId();
        Log.e(TAG, "Thread.getName()=" + t.getName() + ", Thread.id=" + threadId + " Thread.state=" + t.getState());
        StringBuffer crashReport = new StringBuffer();
        crashReport.append("eData version:").append(SDKConstant.SDKConfig.SDK_VERSION);
        Log.e(TAG, "Error[\n" + crashReport.toString() + "]", e);
        // A null StatLogic skips reporting, so the handler still logs the crash when built without
        // one.
        if (this.mStatLogic != null && this.mStatLogic.getConfigImpl().isOpenAutoErrorReport()) {
            Log.d(TAG, "auto error report!");
            this.mStatLogic.onError(Log.getStackTraceString(e));
        }
    }
}
