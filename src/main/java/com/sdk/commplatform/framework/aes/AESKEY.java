package com.sdk.commplatform.framework.aes;

/**
 * Would give the keys of the SDK package's config and of the channel config. The project holds
 * no key: both give null.
 */
public class AESKEY {

    public static String getKey2() {
        return null;
    }

    public static String getKey3() {
        return null;
    }
}
