/*
 * Packs a page switch report under short keys through putElement. It sends the current page under
 * PN, the previous page under FPN, the stay time under PSD and the network type under NT, along
 * with the common IDs, and returns packElement's query string. The cx entries are not added.
 */
package com.huawei.edata.api.bean;

/**
 * 窗体切换Bean类
 *
 */
public class RunInfoBean extends BaseBean {
    private static final String TAG = "RunInfoBean";

    /**
     * 页面名称
     */
    private String pageName;

    /**
     * 上一页面名称
     */
    private String fromPageName;
    /**
     * 页面停留时长
     */
    private String pageStayTime;

    public RunInfoBean() {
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
        putElement("PN", getPageName());
        // The stay time is kept as a String and sent as given, so its unit and format come from
        // the caller; an empty value leaves PSD out.
        putElement("PSD", getPageStayTime());
        putElement("DID", getDeviceId());
        putElement("FPN", getFromPageName());
        putElement("NT", getNetType());
        putElement("EAK", getExAppKey());
        return packElement();
    }

    @Override
    public void parse(String src) {

    }

    /**
     * These setters store the raw strings; a value empty to EdataTools.isEmptyStr drops its key at
     * pack time.
     */
    public void setPageName(String s) {
        pageName = s;
    }

    public void setFromPageName(String s) {
        fromPageName = s;
    }

    public void setPageStayTime(String s) {
        pageStayTime = s;
    }

    /**
     * 返回当前页面名称
     *
     * @return
     */
    public String getPageName() {
        return pageName;
    }

    /**
     * 返回上一页面名称
     *
     * @return
     */
    public String getFromPageName() {
        return fromPageName;
    }

    /**
     * 返回当前页面停留时间
     *
     * @return
     */
    public String getPageStayTime() {
        return pageStayTime;
    }

    /**
     * Logger tag for this bean's packElement debug output.
     */
    @Override
    protected String getTag() {
        return TAG;
    }

}
