/*
 * Carries the fields of one content item, such as IDs, title, singer, pricing list and attach
 * info, as public fields with no behavior of their own. Its two static helpers turn numeric code
 * strings into localized labels through Locale.getResource.
 */
package com.huawei.ability.model;

import com.huawei.ability.utils.Locale;

import java.util.Vector;

public class Content {
    
    /**
     *内容ID
     **/
    public String contentID;
    
    /**
     * 发送方用户ID
     */
    public String senderID;
    
    /**
     * 标题
     */
    public String title;
    
    /**
     * 歌手 
     */
    public String singer;
    
    /***
     * 信息 
     */
    public String info;
    
    public String duration;
    
    /**
     * 产品ID
     */
    public String productId;
    
    /**
     * 内容类别
     */
    public String contentType = "";
    
    /**
     * 所属目录的CatalogID
     */
    public String catalogID;
    
    /**
     *公司 
     */
    public String company = "";
    
    /**
     *内容所属流派 
     */
    public String genre;
    
    /**
     * 发布时间
     */
    public String publishTime;
    
    /**
     * 所有的内容类资费信息
     */
    public Vector buyTypeInfoList;
    
    /**
     *歌词链接地址 
     */
    public String lyricUrl = null;
    
    public boolean isSDP;
    
    public String promoId;
    
    public String subcontentId;
    
    /**
     * 是否可预览
     */
    public boolean isPreview;
    
    /**
     * 是否免费试听
     */
    public boolean isFreeListen;
    
    /** 附加信息*/
    public AttachInfo attachInfo;
    
    /**
     * Maps "1", "2" and "3" to the track, special and list resources; any other code, including
     * null, returns null.
     */
    public static String contentTypeStr(String contentType) {
        String contentTypeStr = null;

        if ("1".equals(contentType)) {
            contentTypeStr = Locale.getResource("track");
        } else if ("2".equals(contentType)) {
            contentTypeStr = Locale.getResource("special");
        } else if ("3".equals(contentType)) {
            contentTypeStr = Locale.getResource("list");
        }

        return contentTypeStr;
    }
    
    /**
     * Maps "1" to track, "2" to ring, "3" to rbt and "4" to mv resources. Any other code,
     * including null, returns null, so callers must handle a missing label.
     */
    public static String srcTypeStr(String srcType) {
        String srcTypeStr = null;

        if ("3".equals(srcType)) {
            srcTypeStr = Locale.getResource("rbt");
        } else if ("1".equals(srcType)) {
            srcTypeStr = Locale.getResource("track");
        } else if ("2".equals(srcType)) {
            srcTypeStr = Locale.getResource("ring");
        } else if ("4".equals(srcType)) {
            srcTypeStr = Locale.getResource("mv");
        }

        return srcTypeStr;
    }
    
}
