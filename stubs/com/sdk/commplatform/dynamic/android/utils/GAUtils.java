/*
 * Stand-in for the platform SDK's report tool (the SDK is not in this build): it logs what the
 * shell reports to it and sends nothing anywhere.
 */
package com.sdk.commplatform.dynamic.android.utils;

import android.content.Context;
import android.util.Log;

import com.sdk.commplatform.framework.util.GAUtilsInterface;

import java.util.Map;

public class GAUtils implements GAUtilsInterface {
    private static final String TAG = "GAUtils";

    @Override
    public void InitReport(Context context, Map<String, Object> config) {
        Log.i(TAG, "InitReport " + config);
    }

    @Override
    public void SubmitCaughtException(Context context, Exception e, boolean isFatal) {
        Log.i(TAG, "SubmitCaughtException fatal=" + isFatal, e);
    }

    @Override
    public void SubmitEvent(String category, String action, String label) {
        Log.i(TAG, "SubmitEvent " + category + " " + action + " " + label);
    }
}
