package com.sdk.commplatform.framework.hack;

import android.content.ContextWrapper;

import java.lang.reflect.Field;

/**
 * The hidden framework fields that AndroidHack writes.
 */
public class SysHacks {
    static Field ContextWrapper_mBase;
    static Field ContextImpl_mResources;
    static Field ContextImpl_mPackageInfo;
    static Field LoadedApk_mResources;

    /**
     * Looks the fields up and makes them writable; throws if one of them is missing.
     */
    public static void defineAndVerify() throws Exception {
        Class<?> contextImpl = Class.forName("android.app.ContextImpl");
        ContextWrapper_mBase = field(ContextWrapper.class, "mBase");
        ContextImpl_mResources = field(contextImpl, "mResources");
        ContextImpl_mPackageInfo = field(contextImpl, "mPackageInfo");
        LoadedApk_mResources = field(Class.forName("android.app.LoadedApk"), "mResources");
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
