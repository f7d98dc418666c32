/*
 * Front end of the statistics SDK: init loads native libraries, prepares the database path, and
 * builds three components: a config store, a composer that packs records into strings, and a
 * reporter started on a fixed interval. Each reporting method checks that all three exist, asks
 * the composer to pack its arguments, and hands the string to EdataJniUtils.reportCache under a
 * record kind such as EVENT or RUNINFO. Page tracking pairs startPage, which writes a name and
 * times into the config store, with stopPage, which packs and queues run info. destory cancels the
 * reporter and drops all three components, after which these methods do nothing until init runs
 * again.
 */
package com.huawei.edata.api.impl;

import android.content.Context;

import com.huawei.edata.api.IStatLogic;
import com.huawei.edata.api.impl.config.DataConfigImpl;
import com.huawei.edata.api.impl.parse.DataComposeImpl;
import com.huawei.edata.api.impl.report.DataReportImpl;
import com.huawei.edata.api.log.Logger;
import com.huawei.edata.config.EdataSdkUncaughtExceptionHandler;
import com.huawei.edata.config.EdataTools;
import com.huawei.edata.config.SDKConstant;
import com.huawei.edata.jni.EdataJniUtils;
import com.huawei.edata.util.SecurityEncrypt;

import java.util.HashMap;

public class StatLogic implements IStatLogic {
    private static final String TAG = "StatLogic";

    /**
     * Package-private and null until init; destory sets them back to null, and isInit treats any
     * null one as not initialised.
     */
    DataComposeImpl mDataComposeImpl;
    DataConfigImpl mDataConfigImpl;
    DataReportImpl mDataReportImpl;

    private static final String LOG_MSG_NOT_INIT = "SDK not init, please invoke init function first";

    /**
     * Protected, so instances come only from subclasses or from this package.
     */
    protected StatLogic() {
    }

    /**
     * Thread.setDefaultUncaughtExceptionHandler is process-wide, so this replaces any default
     * handler set before init, for every thread.
     */
    private void initAutoExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new EdataSdkUncaughtExceptionHandler(this));
    }

    /**
     * Requires all three components; a partly built state counts as uninitialised, and a warning
     * is logged each time a call is refused.
     */
    private boolean isInit() {
        boolean isInit = true;

        if ((mDataComposeImpl == null) || (mDataConfigImpl == null) || (mDataReportImpl == null)) {
            isInit = false;
            Logger.w(TAG, LOG_MSG_NOT_INIT);
        }

        return isInit;
    }

    @Override
    public void destory() {
        Logger.i(TAG, "StatLogic | destory");

        if (!isInit()) {
            return;
        }

        // The reporter is cancelled before the references are dropped; once all three are null,
        // later calls fail isInit and return early, and a second destory only logs.
        mDataReportImpl.cancel();
        mDataConfigImpl = null;
        mDataComposeImpl = null;
        mDataReportImpl = null;
    }

    /**
     * Both getters return null before init or after destory, so callers must check.
     */
    public DataComposeImpl getComposeImpl() {
        return mDataComposeImpl;
    }

    public DataConfigImpl getConfigImpl() {
        return mDataConfigImpl;
    }

    @Override
    public String getSDKVersion() {
        return SDKConstant.SDKConfig.SDK_VERSION;
    }

    @Override
    public void init(Context context, String appKey, String channelId) {
        // Convenience overload that always loads the native libraries.
        init(context, appKey, channelId, true);
    }

    @Override
    public void init(Context context, String appKey, String channelId, boolean isAutoLoadLibrary) {
        Logger.i(TAG, "StatLogic | init isAutoLoadLibrary=" + isAutoLoadLibrary);

        // The three loads run in this fixed order before any EdataJniUtils call; passing false
        // skips them all.
        if (isAutoLoadLibrary) {
            Logger.d(TAG, "load libstatcore.so");
            System.loadLibrary("nability");
            System.loadLibrary("dbhelper");
            System.loadLibrary("statcore");
        }

        // The database directory is created first, and the same path is then handed to
        // EdataJniUtils.init.
        EdataTools.createDbPath(SDKConstant.Path.DB_DEFALUT_PATH);

        EdataJniUtils.init(SDKConstant.Path.DB_DEFALUT_PATH);

        // On a repeat init, config and composer are replaced outright, and the new DataConfigImpl
        // takes a fresh session id in its constructor.
        mDataConfigImpl = new DataConfigImpl(this, context);
        mDataComposeImpl = new DataComposeImpl(this, context, appKey, channelId);
        // Only the reporter has a cancel step, so an earlier one is cancelled before it is
        // replaced.
        if (mDataReportImpl != null) {
            mDataReportImpl.cancel();
        }
        mDataReportImpl = new DataReportImpl(this, context);

        // Starts reporting at the default interval; setParam("intervals", n) later calls init
        // again with n.
        mDataReportImpl.init(SDKConstant.SDKConfig.REPORT_INTERVAL);

        // Logging is switched on at level 3 on every init, overriding any earlier setLogInfo call;
        // the native side then receives 3 - 1 = 2.
        setLogInfo(true, 3);
        initAutoExceptionHandler();
    }

    @Override
    public void onError(String errorInfo) {
        Logger.d(TAG, "StatLogic | onError : " + errorInfo);

        if (!isInit()) {
            return;
        }

        // The single-argument form passes null for cx; the packed string is queued as an ERRORINFO
        // record.
        String errorCache = mDataComposeImpl.packErrorInfo(errorInfo, null);
        EdataJniUtils.reportCache(SDKConstant.InvokeName.ERRORINFO, errorCache);
    }

    @Override
    public void onError(String errorInfo, HashMap<String, String> cx) {
        Logger.d(TAG, "StatLogic | onError errorDetail=" + errorInfo + ",cx=" + cx);

        if (!isInit()) {
            return;
        }

        String errorCache = mDataComposeImpl.packErrorInfo(errorInfo, cx);
        EdataJniUtils.reportCache(SDKConstant.InvokeName.ERRORINFO, errorCache);
    }

    @Override
    public void onEvent(String eventName) {
        Logger.i(TAG, "StatLogic | onEvent : " + eventName);

        if (!isInit()) {
            return;
        }

        // The shorter overloads pass null for label and cx, and all three go through packEventInfo
        // and an EVENT record.
        String eventCache = mDataComposeImpl.packEventInfo(eventName, null, null);
        EdataJniUtils.reportCache(SDKConstant.InvokeName.EVENT, eventCache);
    }

    @Override
    public void onEvent(String eventName, String label) {
        Logger.i(TAG, "StatLogic | onEvent eventId=" + eventName + ",label=" + label);

        if (!isInit()) {
            return;
        }

        String eventCache = mDataComposeImpl.packEventInfo(eventName, label, null);
        EdataJniUtils.reportCache(SDKConstant.InvokeName.EVENT, eventCache);
    }

    @Override
    public void onEvent(String eventName, String label, HashMap<String, String> cx) {
        Logger.i(TAG, "StatLogic | onEvent eventId=" + eventName + ",label=" + label + ",cx=" + cx);
        if (!isInit()) {
            return;
        }

        String eventCache = mDataComposeImpl.packEventInfo(eventName, label, cx);
        EdataJniUtils.reportCache(SDKConstant.InvokeName.EVENT, eventCache);
    }

    @Override
    public void sendFeedback(String feedback, String cs, String qq) {
        Logger.d(TAG, "StatLogic | sendFeedback content=" + feedback + ",age=" + cs + ",gender=" + qq);

        if (!isInit()) {
            return;
        }

        // Queued as a REPLYINFO record; the four-argument overload differs only in passing cx
        // instead of null.
        String feedbackCache = mDataComposeImpl.packReplyInfo(feedback, cs, qq, null);
        EdataJniUtils.reportCache(SDKConstant.InvokeName.REPLYINFO, feedbackCache);
    }

    @Override
    public void sendFeedback(String feedback, String cs, String qq, HashMap<String, String> cx) {
        Logger.d(TAG, "StatLogic | sendFeedback content=" + feedback + ",age=" + cs + ",gender=" + qq + ",cx=" + cx);

        if (!isInit()) {
            return;
        }

        String feedbackCache = mDataComposeImpl.packReplyInfo(feedback, cs, qq, cx);
        EdataJniUtils.reportCache(SDKConstant.InvokeName.REPLYINFO, feedbackCache);
    }

    @Override
    public void setAutoErrorReportEnable(boolean isEnable) {
        Logger.i(TAG, "StatLogic | setAutoErrorReportEnable : " + isEnable);

        if (!isInit()) {
            return;
        }

        // The flag is only stored in the config component; nothing in this method acts on it.
        mDataConfigImpl.setOpenAutoErrorReport(isEnable);
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        Logger.i(TAG, "StatLogic | setDebugMode : " + isDebug);

        // Writes the static SERVER_URL, so the change holds for every instance; it does not depend
        // on init and skips the isInit check.
        if (isDebug) {
            SDKConstant.SDKConfig.SERVER_URL = SDKConstant.SDKConfig.TEST_SERVER_URL;
        } else {
            SDKConstant.SDKConfig.SERVER_URL = SDKConstant.SDKConfig.PUBLISH_SERVER_URL;
        }
    }

    @Override
    public void setLogInfo(boolean isOpenLog, int loglevel) {
        Logger.d(TAG, "StatLogic | setLogInfo");
        // Java and native logging get different numbers for the same level: the native call
        // receives loglevel minus one, so 3 becomes 2. isOpenLog drives file logging, logcat and
        // native logging together, and no init is needed.
        Logger.setLogLevel(loglevel);
        Logger.setLogCommonDir(SDKConstant.Path.LOG_DEFALUT_PATH);
        Logger.setLogable(isOpenLog);
        Logger.setLogCatable(isOpenLog);
        EdataJniUtils.initLogInfo(isOpenLog, SDKConstant.Path.LOG_DEFALUT_PATH, loglevel - 1);
    }

    @Override
    public void setParam(String name, int value) {
        Logger.d(TAG, "StatLogic | setParam key=" + name);

        if (!isInit()) {
            return;
        }

        // Names are matched case-sensitively, and unknown names are ignored. For example,
        // setParam("COMMAND_PARAM", 0) does nothing, while a value of 1 calls reportStart.
        if ("intervals".equals(name)) {
            mDataReportImpl.init(value);
        } else if ("COMMAND_PARAM".equals(name)) {
            if (value == 1) {
                mDataReportImpl.reportStart();
            }
        }
    }

    @Override
    public void setParam(String name, String value) {
        Logger.d(TAG, "StatLogic | setParam key=" + name);

        if (!isInit()) {
            return;
        }

        // Only UID is encrypted before it is stored; the other values are stored as given. Unknown
        // names, and serverurl, change nothing.
        if ("UID".equals(name)) {
            value = SecurityEncrypt.getInstance().encrypt(value);
            mDataConfigImpl.setUid(value);
        } else if ("AN".equals(name)) {
            mDataConfigImpl.setAppName(value);
        } else if ("AVN".equals(name)) {
            mDataConfigImpl.setAppVersionName(value);
        } else if ("AVC".equals(name)) {
            mDataConfigImpl.setAppVersionNumber(value);
        } else if ("CI".equals(name)) {
            mDataConfigImpl.setChannelId(value);
        } else if ("IT".equals(name)) {
            mDataConfigImpl.setIt(value);
        } else if ("serverurl".equals(name)) {
            Logger.d(TAG, "The method does not exist");
        }

    }

    @Override
    public void setWifiReportDataEnable(boolean isEnable) {
        Logger.i(TAG, "StatLogic | setWifiReportDataEnable : " + isEnable);

        if (!isInit()) {
            return;
        }

        mDataConfigImpl.setOpenWifiDataReport(isEnable);
    }

    @Override
    public void startPage(String pageName) {
        Logger.i(TAG, "StatLogic | startPage : " + pageName);

        if (!isInit()) {
            return;
        }

        // Records both a formatted time string from EdataTools and epoch milliseconds; stopPage
        // later packs run info using the current epoch milliseconds.
        mDataConfigImpl.setCurrentPageName(pageName);
        mDataConfigImpl.setStartPageTime(EdataTools.getCurrentTime());
        mDataConfigImpl.setFirstInPageTime(System.currentTimeMillis());
    }

    @Override
    public void stopPage() {
        Logger.i(TAG, "StatLogic | stopPage");

        if (!isInit()) {
            return;
        }

        // Run info is packed and queued before lastPageName is updated, so at packing time
        // lastPageName still holds the previous page. currentPageName is left unchanged, so a
        // second stopPage without a new startPage reports the same page again.
        String runInfo = mDataComposeImpl.packRunInfo(System.currentTimeMillis());

        EdataJniUtils.reportCache(SDKConstant.InvokeName.RUNINFO, runInfo);

        mDataConfigImpl.setLastPageName(mDataConfigImpl.getCurrentPageName());
    }

}
