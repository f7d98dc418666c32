/*
 * Packs user attributes under short keys through putElement. It sends age under Age, sex under Sex
 * and the account under UC, with the common IDs and any cx pairs, and returns packElement's query
 * string. Age and Sex are sent in mixed case, exactly as written here.
 */
package com.huawei.edata.api.bean;

import com.huawei.edata.api.log.Logger;

import java.util.Map;

/**
 * 用户属性Bean类
 *
 */
public class ReplyInfoBean extends BaseBean {
    private static final String TAG = "ReplyInfoBean";
    /**
     * 用户性别
     */
    private String sex;

    /**
     * 用户年龄
     */
    private String age;

    /**
     * 用户账号
     */
    private String uc;

    public ReplyInfoBean() {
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
        // Age is a String, so an unset or empty age leaves the Age key out, unlike PID, which is
        // always sent.
        putElement("Age", getAge());
        putElement("Sex", getSex());
        putElement("UC", getUc());
        putElement("DID", getDeviceId());
        putElement("EAK", getExAppKey());
        // cx pairs go in last and overwrite any fixed key of the same name; e.g. a cx entry UC=x
        // replaces the account value.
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
     * 返回用户性别
     *
     * @return
     */
    public String getSex() {
        return sex;
    }

    /**
     * 返回用户年龄
     *
     * @return
     */
    public String getAge() {
        return age;
    }

    /**
     * 返回用户账号
     *
     * @return
     */
    public String getUc() {
        return uc;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setUc(String uc) {
        this.uc = uc;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

}
