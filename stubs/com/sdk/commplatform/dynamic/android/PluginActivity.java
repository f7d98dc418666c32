/*
 * Stand-in for an activity of the platform SDK's package (the SDK is not in this build): a plain
 * page that ProxyActivity hosts. It shows its name in the host and logs each lifecycle call.
 */
package com.sdk.commplatform.dynamic.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class PluginActivity extends Activity {
    private static final String TAG = "PluginActivity";
    private Activity proxy;

    public void setProxy(Activity proxy, String dexPath) {
        Log.d(TAG, "setProxy " + dexPath);
        this.proxy = proxy;
    }

    public void setDynamicContext(Context context) {
        Log.d(TAG, "setDynamicContext");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        TextView view = new TextView(proxy);
        view.setText(TAG);
        proxy.setContentView(view);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
    }
}
