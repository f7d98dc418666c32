/*
 * Packs an error report under short keys through putElement. It includes the common IDs and app
 * keys, the error text under EC, and any extra pairs from cx, and returns packElement's query
 * string.
 */
package com.huawei.edata.api.bean;

import com.huawei.edata.api.log.Logger;

import java.util.Map;

/**
 * 错误信息
 *
 */
public class ErrorInfoBean extends BaseBean {
    /**
     * Logger tag returned by getTag for packElement's debug line.
     */
    private static final String TAG = "ErrorInfoBean";

    /**
     * 错误详情
     */
    private String errorDetail;

    public ErrorInfoBean() {
        super();
    }

    @Override
    public String pack() {
        putElement("T", getTime());
        putElement("IP", getIp());
        putElement("PID", String.valueOf(getPid()));
        putElement("UID", getUid());
        putElement("SID", getSid());
        putElement("SDKV", getSdkVersion());
        putElement("AK", getAppKey());
        putElement("AVC", getAppVersionNumber());
        putElement("EC", getErrorDetail());
        putElement("DID", getDeviceId());
        putElement("EAK", getExAppKey());
        // cx entries are staged after the fixed keys, so a cx key such as T replaces the fixed
        // time value; cx pairs with an empty key or value are dropped by putElement.
        if (null != cx && cx.size() > 0) {
            Logger.d(getTag(), "null != cx");
            for (Map.Entry<String, String> entry : cx.entrySet()) {
                putElement(entry.getKey(), entry.getValue());
            }
        }
        return packElement();
    }

    @Override
    public void parse(String src) {

    }

    /**
     * 返回错误信息的具体描述
     *
     * @return
     */
    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
