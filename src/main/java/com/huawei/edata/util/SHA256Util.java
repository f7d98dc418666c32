/*
 * Hashes a string with SHA-256 and returns the 32-byte digest either Base64-encoded through
 * Base64Util or as uppercase hex, where bytesToHex calls appendHex to write two characters per
 * byte.
 */
package com.huawei.edata.util;

import com.huawei.edata.api.log.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA256 Util
 */
public class SHA256Util {
    private static final String TAG = "SHA256Util";
    private static final String HEX = "0123456789ABCDEF";

    private static void appendHex (StringBuffer sb, byte b) {
        // Masking after the shift undoes sign extension: for b = -1 (0xFF), b >> 4 is -1 and & 0xf
        // gives 15, so "FF" is appended.
        sb.append(HEX.charAt((b >> 4) & 0xf)).append(HEX.charAt(b & 0xf));
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null)
            return "";
        // Sized for exactly two characters per byte, so a 32-byte digest yields 64 characters.
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i ++)
            appendHex(sb, bytes[i]);
        return sb.toString();
    }

    public static String sha256AndBase64Encode(String value) {
        if (value == null)
            return "";
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.toString(), e);
            throw new IllegalArgumentException(e);
        }
        messageDigest.update(value.getBytes(), 0, value.getBytes().length);

        return Base64Util.encodeToStr(messageDigest.digest());
    }

    public static String sha256Encode(String value) {
        String strResult = null;
        byte[] resultBytes = value.getBytes();
        try {
            if ("SHA-256" != null && !"".equals("SHA-256")) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.update(resultBytes);
                strResult = bytesToHex(messageDigest.digest());
            }
        } catch (NoSuchAlgorithmException ignored) {
        }
        // Returns null when SHA-256 is unavailable, because the exception is swallowed.
        return strResult;
    }
}
