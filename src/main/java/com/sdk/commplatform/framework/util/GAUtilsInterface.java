package com.sdk.commplatform.framework.util;

import android.content.Context;

import java.util.Map;

/**
 * The SDK's report tool, loaded from the SDK package by startContext.
 */
public interface GAUtilsInterface {
    void InitReport(Context context, Map<String, Object> config);

    void SubmitCaughtException(Context context, Exception e, boolean isFatal);

    void SubmitEvent(String category, String action, String label);
}
