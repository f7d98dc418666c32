package com.sdk.commplatform.entry;

import android.content.Context;

/**
 * The game's registration with the platform, handed to Init.
 */
public class AppInfo {
    public Context ctx;
    private int appId;
    private String appKey;
    private int versionCheckStatus;

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setVersionCheckStatus(int versionCheckStatus) {
        this.versionCheckStatus = versionCheckStatus;
    }
}
