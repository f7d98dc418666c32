package com.sdk.commplatform.framework.aes;

/**
 * Would decrypt the SDK package's config and the channel config. The project ships no way to read
 * them: both methods refuse, and the callers take their "config unreadable" path.
 */
public class AES {

    public static byte[] aes128decrypt(byte[] data, String key) {
        throw new UnsupportedOperationException("config not readable");
    }

    public static String aes128decryptString(byte[] data, String key) {
        throw new UnsupportedOperationException("config not readable");
    }
}
