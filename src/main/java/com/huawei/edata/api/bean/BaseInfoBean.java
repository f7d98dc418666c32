/*
 * Packs a device and app profile: the common BaseBean fields except the cx map, plus IMSI, MAC,
 * device detail, maker, OS version, and screen width, height and density. Each goes under a short
 * key through putElement, and pack returns packElement's encoded string.
 */
package com.huawei.edata.api.bean;

/**
 * base类
 *
 */
public class BaseInfoBean extends BaseBean {
    /**
     * Passed to Logger by packElement through getTag.
     */
    private static final String TAG = "BaseInfoBean";
    /**
     * 国际移动用户识别码
     */
    public String imsi;
    /**
     * 设备MAC地址
     */
    public String mac;
    /**
     * 终端品牌信息
     */
    public String deviceDetail;
    /**
     * 移动终端供应商
     */
    public String deviceMaker;
    /**
     * 移动终端操作系统版本
     */
    public String osVersion;
    /**
     * 设备屏幕高度
     */
    public int screenHeight;
    /**
     * 设备屏幕宽度
     */
    public int screenWidth;
    /**
     * 设备屏幕密度，即每寸英寸多少点，分辨率
     */
    public int screenMetrics;

    public BaseInfoBean() {
        super();
    }

    /**
     * Unlike ErrorInfoBean, EventInfoBean and ReplyInfoBean, this pack never adds the cx entries,
     * so extra pairs set through setCx are not sent from this bean.
     */
    @Override
    public String pack() {
        putElement("T", getTime());
        putElement("IP", getIp());
        // String.valueOf on an int is never empty, so PID is always sent, as 0 when it was never
        // set.
        putElement("PID", String.valueOf(getPid()));
        putElement("UID", getUid());
        // SID goes into the returned string, but packElement keeps it out of the debug log.
        putElement("SID", getSid());
        putElement("SDKV", getSdkVersion());
        putElement("AK", getAppKey());
        putElement("AN", getAppName());
        putElement("AVN", getAppVersionName());
        putElement("AVC", getAppVersionNumber());
        putElement("DID", getDeviceId());
        putElement("IMSI", getImsi());
        putElement("MAC", getMac());
        putElement("DD", getDeviceDetail());
        putElement("MF", getDeviceMaker());
        putElement("OSV", getOsVersion());
        putElement("NT", getNetType());
        putElement("CI", getChannelId());
        // Screen values are ints, so like PID they are always present; e.g. width 1080 and height
        // 1920 give pairs SW=1080 and SH=1920, and an unset screen sends 0 for each.
        putElement("SW", String.valueOf(getScreenWidth()));
        putElement("SH", String.valueOf(getScreenHeight()));
        putElement("SD", String.valueOf(getScreenMetrics()));
        putElement("IT", getIt());
        putElement("EAK", getExAppKey());
        // Returns the encoded string and leaves the staging map empty for the next call.
        return packElement();
    }

    @Override
    public void parse(String src) {

    }

    /**
     * 返回IMSI
     *
     * @return
     */
    public String getImsi() {
        return imsi;
    }

    /**
     * 返回MAC地址
     *
     * @return
     */
    public String getMac() {
        return mac;
    }

    /**
     * 返回设备类型
     *
     * @return
     */
    public String getDeviceDetail() {
        return deviceDetail;
    }

    /**
     * 返回设备制造商（品牌）
     *
     * @return
     */
    public String getDeviceMaker() {
        return deviceMaker;
    }

    /**
     * 返回设备操作系统版本号
     *
     * @return
     */
    public String getOsVersion() {
        return osVersion;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenMetrics() {
        return screenMetrics;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDeviceDetail(String deviceDetail) {
        this.deviceDetail = deviceDetail;
    }

    public void setDeviceMaker(String deviceMaker) {
        this.deviceMaker = deviceMaker;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenMetrics(int screenMetrics) {
        this.screenMetrics = screenMetrics;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

}
