/*
 * Packs an event report under short keys through putElement. It sends the common IDs, the event
 * name under EN, its label under EL, the network type and any cx pairs, and returns packElement's
 * query string.
 */
package com.huawei.edata.api.bean;

import com.huawei.edata.api.log.Logger;

import java.util.Map;

/**
 * 事件bean，继承于BaseBean
 *
 */
public class EventInfoBean extends BaseBean {
    private static final String TAG = "EventInfoBean";

    /**
     * 事件名称
     */
    private String eventName;

    /**
     * 事件标签
     */
    private String eventLabel;

    public EventInfoBean() {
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
        putElement("EN", getEventName());
        putElement("DID", getDeviceId());
        // The event report also sends the network type, which ErrorInfoBean does not.
        putElement("NT", getNetType());
        putElement("EAK", getExAppKey());

        // EL is staged before the cx loop, so a cx entry keyed EL would replace the label.
        putElement("EL", getEventLabel());
        // A null or empty cx skips both the loop and its log line; cx pairs with an empty key or
        // value vanish in putElement.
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

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    /**
     * 返回事件名
     *
     * @return
     */
    public String getEventName() {
        return eventName;
    }

    /**
     * 返回事件的标签
     *
     * @return
     */
    public String getEventLabel() {
        return eventLabel;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

}
