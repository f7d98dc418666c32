/*
 * Stand-in for a service of the platform SDK's package (the SDK is not in this build): a plain
 * service that the proxy services host. It logs each call it is given and binds nothing.
 */
package com.sdk.commplatform.dynamic.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PluginService extends Service {
    private static final String TAG = "PluginService";

    public void setService(Service proxy, String dexPath) {
        Log.d(TAG, "setService " + dexPath);
    }

    public void setDynamicContext(Context context) {
        Log.d(TAG, "setDynamicContext");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand " + intent);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind " + intent);
        return null;
    }
}
