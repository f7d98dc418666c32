package com.sdk.commplatform.framework.hack;

import android.app.Application;
import android.content.res.Resources;

/**
 * Puts other Resources in place of the application's, through the fields SysHacks has found.
 */
public class AndroidHack {

    public static void injectResources(Application app, Resources resources) throws Exception {
        Object contextImpl = SysHacks.ContextWrapper_mBase.get(app);
        SysHacks.ContextImpl_mResources.set(contextImpl, resources);
        Object loadedApk = SysHacks.ContextImpl_mPackageInfo.get(contextImpl);
        SysHacks.LoadedApk_mResources.set(loadedApk, resources);
    }
}
