package com.sdk.commplatform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

/**
 * Host receiver for the SDK: on a broadcast it sees that the SDK is started, as the other proxies
 * do. startContext sets its class loader and resources.
 */
public class ProxyBootCompleteRcv extends BroadcastReceiver {
    private static final String TAG = "ProxyBootCompleteRcv";

    public static Resources mResource;
    public static ClassLoader mClassLoader;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive " + intent);
        if (mClassLoader == null) {
            try {
                Commplatform.getInstance().startContext(context.getApplicationContext());
            } catch (Exception e) {
                Log.e(TAG, "onReceive | e = " + e.getMessage());
            }
        }
    }
}
