/*
 * Builds the report payload strings for five record kinds: base, error, event, reply and run. Each
 * pack method creates a fresh bean and fills a common header from EdataTools and the inherited
 * StatLogic's config object: time, IP, pid, uid, session id, SDK version, app key, app version
 * number and device id. It then adds the fields for its kind and returns the bean's pack() result.
 * The two keys are fixed at construction, while config and device values are read again on every
 * call, so nothing is cached between records.
 */
package com.huawei.edata.api.impl.parse;

import android.content.Context;
import android.util.Log;

import com.huawei.edata.api.bean.BaseInfoBean;
import com.huawei.edata.api.bean.ErrorInfoBean;
import com.huawei.edata.api.bean.EventInfoBean;
import com.huawei.edata.api.bean.ReplyInfoBean;
import com.huawei.edata.api.bean.RunInfoBean;
import com.huawei.edata.api.impl.BaseImpl;
import com.huawei.edata.api.impl.StatLogic;
import com.huawei.edata.config.EdataTools;
import com.huawei.edata.config.SDKConstant;

import java.util.HashMap;

/**
 * 
 * <p>
 * Description : 用于组装各种数据的JSON串
 * </p>
 * 
 */
public class DataComposeImpl extends BaseImpl
{

    /**
     * Copied into the header of every record built here.
     */
    private String mAppKey;

    /**
     * Optional; when null, no record gets an extra app key set.
     */
    private String mExAppKey;

    public DataComposeImpl(StatLogic statLogic, Context context, String appKey, String exAppKey)
    {
        super(statLogic, context);
        this.mAppKey = appKey;
        this.mExAppKey = exAppKey;
    }

    /**
     * 
     * <p>
     * Description : 功能说明:将收集的数据组装成JSON串, 组装baseInfo.
     * </p>
     */
    public String packBaseInfo()
    {
        // Base info is the fullest record: beyond the shared header it also carries app name and
        // version name, IMSI, MAC, product and model, OS version, network type, channel, screen
        // width, height and metrics, and the config's It value.
        BaseInfoBean baseInfoBean = new BaseInfoBean();
        baseInfoBean.setTime(EdataTools.getCurrentTime());
        baseInfoBean.setIp(EdataTools.getIpAddress());

        // The pid is set to the constant 1 in every pack method here.
        baseInfoBean.setPid(1);
        baseInfoBean.setUid(mStatLogic.getConfigImpl().getUid());
        baseInfoBean.setSid(mStatLogic.getConfigImpl().getSessionId());
        baseInfoBean.setSdkVersion(SDKConstant.SDKConfig.SDK_VERSION);
        baseInfoBean.setAppKey(mAppKey);
        baseInfoBean.setAppVersionNumber(mStatLogic.getConfigImpl().getAppVersionNumber());
        baseInfoBean.setAppName(mStatLogic.getConfigImpl().getAppName());
        baseInfoBean.setAppVersionName(mStatLogic.getConfigImpl().getAppVersionName());
        baseInfoBean.setDeviceId(EdataTools.getImei(mContext));
        baseInfoBean.setImsi(EdataTools.getImsi(mContext));
        baseInfoBean.setMac(EdataTools.getMacAddress(mContext));
        baseInfoBean.setDeviceDetail(EdataTools.getMobileProduct());
        baseInfoBean.setDeviceMaker(EdataTools.getPhoneModel());
        baseInfoBean.setOsVersion(EdataTools.getOsVersion());
        baseInfoBean.setNetType(EdataTools.getNetType(mContext));
        baseInfoBean.setChannelId(mStatLogic.getConfigImpl().getChannelId());
        baseInfoBean.setScreenWidth(EdataTools.getWidth(mContext));
        baseInfoBean.setScreenHeight(EdataTools.getHeight(mContext));
        baseInfoBean.setScreenMetrics(EdataTools.getMetrics(mContext));
        baseInfoBean.setIt(mStatLogic.getConfigImpl().getIt());
        // Skipped when null, so the bean's own default for this field is left in place.
        if(mExAppKey != null)
        {
            baseInfoBean.setExAppKey(mExAppKey);
        }

        return baseInfoBean.pack();
    }

    /**
     * 
     * <p>
     * Description : 功能说明:将收集的数据组装成JSON串, 组装errorInfo.
     * </p>
     * 
     * @param errorDetail
     * @param cx
     */
    public String packErrorInfo(String errorDetail, HashMap<String, String> cx)
    {
        Log.d("packErrorInfo", "packErrorInfo begin!");
        ErrorInfoBean errorInfoBean = new ErrorInfoBean();
        errorInfoBean.setTime(EdataTools.getCurrentTime());
        errorInfoBean.setIp(EdataTools.getIpAddress());

        errorInfoBean.setPid(1);
        errorInfoBean.setUid(mStatLogic.getConfigImpl().getUid());
        errorInfoBean.setSid(mStatLogic.getConfigImpl().getSessionId());
        errorInfoBean.setSdkVersion(SDKConstant.SDKConfig.SDK_VERSION);
        errorInfoBean.setAppKey(mAppKey);
        errorInfoBean.setAppVersionNumber(mStatLogic.getConfigImpl().getAppVersionNumber());

        // Unlike cx, the detail is stored without a null check, so a null detail reaches the bean
        // as is.
        errorInfoBean.setErrorDetail(errorDetail);
        errorInfoBean.setDeviceId(EdataTools.getImei(mContext));

        if(null != mExAppKey)
        {
            errorInfoBean.setExAppKey(mExAppKey);
        }

        // An empty map is treated the same as null: cx is attached only when it has at least one
        // entry.
        if(null != cx && cx.size() > 0)
        {
            errorInfoBean.setCx(cx);
        }

        return errorInfoBean.pack();
    }

    /**
     * 
     * <p>
     * Description : 功能说明:将收集的数据组装成JSON串, 组装eventInfo.
     * </p>
     * 
     * @param eventName
     * @param eventLabel
     */
    public String packEventInfo(String eventName, String eventLabel, HashMap<String, String> cx)
    {
        Log.d("packEventInfo", "packEventInfo begin!");
        EventInfoBean eventInfoBean = new EventInfoBean();
        eventInfoBean.setTime(EdataTools.getCurrentTime());
        eventInfoBean.setIp(EdataTools.getIpAddress());

        eventInfoBean.setPid(1);
        eventInfoBean.setUid(mStatLogic.getConfigImpl().getUid());
        eventInfoBean.setSid(mStatLogic.getConfigImpl().getSessionId());
        eventInfoBean.setSdkVersion(SDKConstant.SDKConfig.SDK_VERSION);
        eventInfoBean.setAppKey(mAppKey);
        eventInfoBean.setAppVersionNumber(mStatLogic.getConfigImpl().getAppVersionNumber());

        eventInfoBean.setEventName(eventName);
        eventInfoBean.setDeviceId(EdataTools.getImei(mContext));
        eventInfoBean.setNetType(EdataTools.getNetType(mContext));
        // The label is optional; a null label leaves the bean's field unset, while the event name
        // is always stored.
        if(null != eventLabel)
        {
            eventInfoBean.setEventLabel(eventLabel);
        }

        if(null != mExAppKey)
        {
            eventInfoBean.setExAppKey(mExAppKey);
        }

        // Same rule as in packErrorInfo: only a non-empty cx map is attached.
        if(null != cx && cx.size() > 0)
        {
            eventInfoBean.setCx(cx);
        }

        return eventInfoBean.pack();
    }

    /**
     * 
     * <p>
     * Description : 功能说明:将收集的数据组装成JSON串, 组装replyInfo.
     * </p>
     * 
     * @param uc
     * @param age
     * @param sex
     * @param cx
     */
    public String packReplyInfo(String uc, String age, String sex, HashMap<String, String> cx)
    {
        Log.d("packReplyInfo", "packReplyInfo begin!");
        ReplyInfoBean replyInfoBean = new ReplyInfoBean();
        replyInfoBean.setTime(EdataTools.getCurrentTime());
        replyInfoBean.setIp(EdataTools.getIpAddress());

        replyInfoBean.setPid(1);
        replyInfoBean.setUid(mStatLogic.getConfigImpl().getUid());
        replyInfoBean.setSid(mStatLogic.getConfigImpl().getSessionId());
        replyInfoBean.setSdkVersion(SDKConstant.SDKConfig.SDK_VERSION);
        replyInfoBean.setAppKey(mAppKey);
        replyInfoBean.setAppVersionNumber(mStatLogic.getConfigImpl().getAppVersionNumber());

        // Age, sex and uc are stored unconditionally, including null values, whereas cx still
        // needs at least one entry.
        replyInfoBean.setAge(age);
        replyInfoBean.setSex(sex);
        replyInfoBean.setUc(uc);
        replyInfoBean.setDeviceId(EdataTools.getImei(mContext));

        if(null != mExAppKey)
        {
            replyInfoBean.setExAppKey(mExAppKey);
        }

        if(null != cx && cx.size() > 0)
        {
            replyInfoBean.setCx(cx);
        }
        return replyInfoBean.pack();
    }

    /**
     * 
     * <p>
     * Description : 功能说明:将收集的数据组装成JSON串, 组装runInfo.
     * </p>
     * 
     * @param endTime
     */
    public String packRunInfo(long endTime)
    {
        Log.d("packRunInfo", "packRunInfo begin!");
        RunInfoBean runInfoBean = new RunInfoBean();
        // Run records are stamped with the page start time from config, not the current time used
        // by the other pack methods.
        runInfoBean.setTime(mStatLogic.getConfigImpl().getStartPageTime());
        runInfoBean.setIp(EdataTools.getIpAddress());

        runInfoBean.setPid(1);
        runInfoBean.setUid(mStatLogic.getConfigImpl().getUid());
        runInfoBean.setSid(mStatLogic.getConfigImpl().getSessionId());
        runInfoBean.setSdkVersion(SDKConstant.SDKConfig.SDK_VERSION);
        runInfoBean.setAppKey(mAppKey);
        runInfoBean.setAppVersionNumber(mStatLogic.getConfigImpl().getAppVersionNumber());

        runInfoBean.setPageName(mStatLogic.getConfigImpl().getCurrentPageName());
        // Stay time is endTime minus the config's first-in-page time, sent as a decimal string
        // with no clamping. For example, 15000 minus 12000 gives "3000", and an endTime earlier
        // than the entry time gives a negative string.
        runInfoBean
                .setPageStayTime(String.valueOf(endTime - mStatLogic.getConfigImpl().getFirstInPageTime()));
        runInfoBean.setDeviceId(EdataTools.getImei(mContext));
        // The previous page name from config becomes the from-page, so the result depends on
        // config having been updated before this call.
        runInfoBean.setFromPageName(mStatLogic.getConfigImpl().getLastPageName());
        runInfoBean.setNetType(EdataTools.getNetType(mContext));

        if(null != mExAppKey)
        {
            runInfoBean.setExAppKey(mExAppKey);
        }

        return runInfoBean.pack();
    }
}
