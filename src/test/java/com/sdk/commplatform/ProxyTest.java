/*
 * Checks that the proxy components host the class named in the EXTRA_CLASS extra. ProxyActivity,
 * ProxyServicePlusA and ProxyServicePlusB must create that class, hand it the SDK file path ending
 * in /sdk/gamesdk.apk and forward lifecycle calls. Captured log lines, or static counters on a
 * plain class, prove that each call arrived. The boot test checks that ProxyBootCompleteRcv sets
 * its class loader. ShellReset runs first so every proxy loads the SDK anew.
 */
package com.sdk.commplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProxyTest {

    @Before
    public void coldShell() throws Exception {
        ShellReset.reset();
    }

    /**
     * String.matches must match the whole message, so msg is a regular expression and the patterns
     * need their leading and trailing ".*".
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.matches(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void activityHostsThePluginWithTheSdkPath() {
        Intent intent = new Intent().putExtra(ProxyActivity.EXTRA_CLASS,
                "com.sdk.commplatform.dynamic.android.PluginActivity");
        // setup runs create, start and resume, which is why the plugin logs both onCreate and
        // onResume.
        Robolectric.buildActivity(ProxyActivity.class, intent).setup();
        assertTrue(logged("PluginActivity", "setProxy .*/sdk/gamesdk\\.apk"));
        assertTrue(logged("PluginActivity", "onCreate"));
        assertTrue(logged("PluginActivity", "onResume"));
        assertTrue(logged("ProxyActivity", "mClass=.*PluginActivity mDexPath=.*/sdk/gamesdk\\.apk"));
    }

    @Test
    public void serviceHostsThePluginWithTheSdkPath() {
        Intent intent = new Intent().putExtra(ProxyServicePlusA.EXTRA_CLASS,
                "com.sdk.commplatform.dynamic.android.PluginService");
        Robolectric.buildService(ProxyServicePlusA.class, intent).create().startCommand(0, 1);
        assertTrue(logged("PluginService", "setService .*/sdk/gamesdk\\.apk"));
        assertTrue(logged("PluginService", "onStartCommand .*"));
        assertTrue(logged("ProxyServicePlusA", "mClass=.*PluginService mDexPath=.*/sdk/gamesdk\\.apk"));
        Robolectric.buildService(ProxyServicePlusB.class, intent).create().startCommand(0, 1);
        assertTrue(logged("ProxyServicePlusB", "mClass=.*PluginService mDexPath=.*/sdk/gamesdk\\.apk"));
    }

    /** A target of the SDK that is no Service: it counts the calls the proxies forward to it. */
    public static class PlainTarget {
        /**
         * The counters are static so the test can read them without a reference to the instance a
         * proxy creates. They are zeroed before each proxy is driven.
         */
        static int created, started, bound;

        public void onCreate() {
            created++;
        }

        public int onStartCommand(Intent intent, int flags, int startId) {
            started++;
            return 0;
        }

        public android.os.IBinder onBind(Intent intent) {
            bound++;
            return null;
        }
    }

    @Test
    public void servicesForwardEveryCallToAPlainTarget() {
        Intent intent = new Intent().putExtra(ProxyServicePlusA.EXTRA_CLASS, PlainTarget.class.getName());
        ServiceController<?>[] proxies = {Robolectric.buildService(ProxyServicePlusA.class, intent),
                Robolectric.buildService(ProxyServicePlusB.class, intent)};
        for (ServiceController<?> proxy : proxies) {
            PlainTarget.created = PlainTarget.started = PlainTarget.bound = 0;
            // One create, two startCommand and two bind calls are made. The expected counts of 1,
            // 2 and 2 show that every call reaches a target that is no Service, including each
            // bind.
            proxy.create().startCommand(0, 1).startCommand(0, 2).bind().bind();
            assertEquals(1, PlainTarget.created);
            assertEquals(2, PlainTarget.started);
            assertEquals(2, PlainTarget.bound);
        }
    }

    @Test
    public void bootBroadcastStartsTheSdk() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // the receiver's effects can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ProxyBootCompleteRcv.mClassLoader);
        assertTrue(logged("ProxyBootCompleteRcv", "onReceive .*BOOT_COMPLETED.*"));
    }
}
