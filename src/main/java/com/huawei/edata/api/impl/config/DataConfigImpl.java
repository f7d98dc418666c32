/*
 * Holds the per-initialisation state that StatLogic writes and reads: a session id taken when the
 * object is built, app identity values set through setParam, page name and time values set by
 * startPage and stopPage, two report switches, and a free-form string map. Only the map is guarded
 * by lock; the plain fields are read and written without synchronisation. The first time uid is
 * read while unset, it falls back to the value from EdataTools.getImei.
 */
package com.huawei.edata.api.impl.config;

import android.content.Context;

import com.huawei.edata.api.impl.BaseImpl;
import com.huawei.edata.api.impl.StatLogic;
import com.huawei.edata.config.EdataTools;

import java.util.HashMap;
import java.util.Map;

public class DataConfigImpl extends BaseImpl {
    /**
     * Touched only inside synchronized blocks on lock, through get and set.
     */
    private Map<String, String> mConfigMap = new HashMap<String, String>();
    private final Object lock = new Object();

    private String sessionId;
    private long firstInPageTime;
    private String startPageTime;
    private String currentPageName;
    private String lastPageName;
    /**
     * Both switches start true, while isReportBaseInfo starts false until set.
     */
    private boolean isOpenAutoErrorReport = true;
    private boolean isOpenWifiDataReport = true;
    private String channelId;
    private String appName;
    private String appVersionName;
    private String appVersionNumber;
    private String it;
    private String uid;
    private boolean isReportBaseInfo;

    public DataConfigImpl(StatLogic statLogic, Context context) {
        super(statLogic, context);
        // StatLogic.init builds a new instance on every call, so the session id is fetched again
        // each time.
        this.sessionId = EdataTools.getSessionID();
    }

    /**
     * Returns null for a null key, for a missing key, and for a key stored with a null value, so
     * callers cannot tell these cases apart.
     */
    public String get(String key) {
        synchronized (lock) {
            if (key != null && mConfigMap.containsKey(key)) {
                return mConfigMap.get(key);
            }
        }
        return null;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAppVersionNumber() {
        return appVersionNumber;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    public long getFirstInPageTime() {
        return firstInPageTime;
    }

    public String getIt() {
        return it;
    }

    public String getLastPageName() {
        return lastPageName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStartPageTime() {
        return startPageTime;
    }

    public String getUid() {
        // The fetched value is cached in uid, so later calls skip EdataTools; setUid(null) makes
        // the next call fetch again. A uid given through StatLogic.setParam arrives already
        // encrypted, while this fallback is stored exactly as returned.
        if (uid == null) {
            uid = EdataTools.getImei(mContext);
        }
        return uid;
    }

    public boolean isOpenAutoErrorReport() {
        return isOpenAutoErrorReport;
    }

    public boolean isOpenWifiDataReport() {
        return isOpenWifiDataReport;
    }

    public boolean isReportBaseInfo() {
        return isReportBaseInfo;
    }

    /**
     * Overwrites any earlier value for the key; HashMap accepts a null key here, but get returns
     * null for a null key and never reads it back.
     */
    public void set(String key, String value) {
        synchronized (lock) {
            mConfigMap.put(key, value);
        }
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setAppVersionNumber(String appVersionNumber) {
        this.appVersionNumber = appVersionNumber;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCurrentPageName(String currentPageName) {
        this.currentPageName = currentPageName;
    }

    /**
     * Epoch milliseconds from System.currentTimeMillis, unlike the formatted string kept in
     * startPageTime.
     */
    public void setFirstInPageTime(long firstInPageTime) {
        this.firstInPageTime = firstInPageTime;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public void setLastPageName(String lastPageName) {
        this.lastPageName = lastPageName;
    }

    public void setOpenAutoErrorReport(boolean isOpenAutoErrorReport) {
        this.isOpenAutoErrorReport = isOpenAutoErrorReport;
    }

    public void setOpenWifiDataReport(boolean isOpenWifiDataReport) {
        this.isOpenWifiDataReport = isOpenWifiDataReport;
    }

    public void setReportBaseInfo(boolean isReportBaseInfo) {
        this.isReportBaseInfo = isReportBaseInfo;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setStartPageTime(String startPageTime) {
        this.startPageTime = startPageTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
