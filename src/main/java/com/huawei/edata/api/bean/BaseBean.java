/*
 * Collects a report's fields into a private map and turns them into a query-style string of
 * key=value pairs joined by &, with each value URL-encoded. A subclass's pack() calls putElement
 * once per field, and putElement drops pairs with an empty key or value. It then calls
 * packElement, which builds the result, logs a copy without the SID pair under the subclass's
 * getTag(), and empties the map. The map is state shared by these two calls, so all putElement
 * calls must come before packElement, and packing one instance from two threads at once would mix
 * their entries.
 */
package com.huawei.edata.api.bean;

import com.huawei.edata.api.log.Logger;
import com.huawei.edata.config.EdataTools;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 发送到服务器的数据bean抽象类 putElement方法：向内部map中添加键值对 packElement方法：将封装好的键值对拼接为请求串，并打印日志
 */
public abstract class BaseBean {
    /**
     * 封装好的键值对
     */
    private Map<String, String> elementMap = new HashMap<String, String>();
    /**
     * 客户端请求时间
     */
    public String time;
    /**
     * 客户端IP
     */
    public String ip;
    /**
     * 进程ID
     */
    public int pid;
    /**
     * 用户标识ID
     */
    public String uid;
    /**
     * 会话ID
     */
    public String sid;
    /**
     * 客户端SDK版本
     */
    public String sdkVersion;
    /**
     * 应用标识
     */
    public String appKey;
    /**
     * 应用名称
     */
    public String appName;
    /**
     * 版本名称
     */
    public String appVersionName;
    /**
     * 版本号
     */
    public String appVersionNumber;
    /**
     * 设备ID
     */
    public String deviceId;
    /**
     * 联网类型
     */
    public String netType;
    /**
     * 渠道编号
     */
    public String channelId;
    /**
     * 预留扩展字段
     */
    public HashMap<String, String> cx;// 扩展字段
    public String it;
    /**
     * 附带包名key
     */
    public String exAppKey;

    public BaseBean() {

    }

    public String getTime() {
        return time;
    }

    public String getIp() {
        return ip;
    }

    public int getPid() {
        return pid;
    }

    public String getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getAppKey() {
        return appKey;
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

    public String getNetType() {
        return netType;
    }

    public String getChannelId() {
        return channelId;
    }

    public HashMap<String, String> getCx() {
        return cx;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getIt() {
        return it;
    }

    public String getExAppKey() {
        return exAppKey;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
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

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Stores the caller's map without copying it, so changes made to that map after this call
     * still show up in the next pack of beans that send cx.
     */
    public void setCx(HashMap<String, String> cx) {
        this.cx = cx;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIt(String it) {
        this.it = it;
    }

    public void setExAppKey(String exAppKey) {
        this.exAppKey = exAppKey;
    }

    /**
     * Stages one pair for the next packElement call; a key already present is overwritten, so the
     * last put for a key wins.
     */
    protected void putElement(String key, String value) {
        // Pairs with an empty key or value, as judged by EdataTools.isEmptyStr, are skipped, so an
        // unset field leaves its key out of the output instead of sending it with no value.
        if (EdataTools.isEmptyStr(key) == true) {
            return;
        }

        if (EdataTools.isEmptyStr(value) == true) {
            return;
        }

        // The next line of the pair that survived both checks.
        elementMap.put(key, value);
    }

    /**
     * Returns every staged pair as key=encodedValue joined by &; e.g. {T=1 2, PID=7} gives
     * T=1+2&PID=7 or PID=7&T=1+2, because HashMap iteration order decides the sequence, not put
     * order.
     */
    protected String packElement() {
        StringBuilder oldlogSb = new StringBuilder();
        StringBuilder exlogSb = new StringBuilder();
        Map.Entry<String, String> entry;
        String tempValue;
        String tempKey;
        // Here it is the iterator and hides the field it; calling it.hasNext() after next() tells
        // whether this pair is the last, so no & follows the final pair.
        for (Iterator<Map.Entry<String, String>> it = elementMap.entrySet().iterator(); it
                .hasNext();) {
            entry = it.next();

            tempKey = entry.getKey();
            tempValue = entry.getValue();
            // Keys are appended as they are; only values go through encode.
            oldlogSb.append(tempKey).append("=").append(encode(tempValue))
                    .append(it.hasNext() ? "&" : "");

            // 日志中不输出会话ID
            if (!"SID".equals(tempKey)) {
                // The logged copy leaves out the SID pair, while the returned string still carries
                // it.
                exlogSb.append(tempKey).append("=").append(encode(tempValue))
                        .append(it.hasNext() ? "&" : "");
            }
        }

        // Clearing here makes each pack() start from an empty map, so a repeated pack() rebuilds
        // from the current fields rather than keeping pairs from the last call.
        elementMap.clear();

        // Logged under the subclass's tag, so the debug line shows which bean type was packed.
        Logger.d(getTag(), "pack end : " + exlogSb.toString());
        return oldlogSb.toString();
    }

    public abstract void parse(String src);

    /**
     * Each subclass stages its own key set through putElement and ends by returning packElement().
     */
    public abstract String pack();

    /**
     * 返回当前类的名字
     *
     * @return
     */
    protected abstract String getTag();

    /**
     * Uses the one-argument URLEncoder.encode, which applies the platform default charset and
     * turns a space into + and & into %26, so a value cannot break the pair separators.
     */
    private String encode(String value) {
        String des;
        // Empty values pass through unchanged; values coming from putElement have already passed
        // the same emptiness check.
        if (!EdataTools.isEmptyStr(value)) {
            des = URLEncoder.encode(value);
        } else {
            des = value;
        }
        return des;
    }
}
