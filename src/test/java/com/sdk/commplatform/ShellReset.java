package com.sdk.commplatform;

import com.sdk.commplatform.framework.util.SdkClassLoader;
import com.sdk.commplatform.framework.util.SdkUtils;

import java.lang.reflect.Field;

/**
 * Robolectric keeps statics between tests: this puts the SDK shell back to a cold start (no SDK
 * loaded, no SDK file chosen, no class loader), so the next call runs startContext anew.
 */
public final class ShellReset {

    public static void reset() throws Exception {
        clear(Commplatform.class, "sdk");
        clear(Commplatform.class, "gaUtils");
        clear(Commplatform.class, "mClassLoader");
        clear(SdkUtils.class, "sSdk");
        clear(SdkUtils.class, "sSdkFile");
        clear(SdkClassLoader.class, "loader");
        ProxyActivity.mClassLoader = null;
        ProxyServicePlusA.mClassLoader = null;
        ProxyServicePlusB.mClassLoader = null;
        ProxyBootCompleteRcv.mClassLoader = null;
    }

    private static void clear(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
