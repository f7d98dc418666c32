/*
 * Encrypts and decrypts strings with AES in ECB mode and PKCS5 padding, using a 16-character
 * string's bytes as the key, with ciphertext carried as text through the package's Base64 helper.
 * Null or empty text comes back unchanged, while a null key or one not 16 characters long gives
 * null.
 */
package com.huawei.tools;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    public static final byte[] AES_KEY = {0, 0, 0, 0, 0, 0, 0, 0, 0};

    // Returns null when the key is missing, not 16 characters long, or decryption fails
    public static String decrypt(String text, String key)
            throws Exception {
        if ((text == null) || ("".equals(text))) {
            return text;
        }
        if (key == null) {
            return null;
        }
        try {
            // This check sits inside the try, so a bad key length, a decoding error or a cipher
            // failure all end as null rather than an exception.
            if (key.length() != 16) {
                return null;
            }
            byte[] keyBytes = key.getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] encrypted = Base64.decode(text);
            // The buffer is as long as the ciphertext, so after the padding is stripped its tail
            // stays zero bytes, which the trim below removes; for example, 32 bytes of ciphertext
            // holding 5 bytes of plaintext leave 27 zeros.
            byte[] decrypted = new byte[encrypted.length];
            cipher.doFinal(encrypted, 0, encrypted.length, decrypted, 0);
            text = new String(decrypted).trim();
        } catch (Exception ex) {
            return null;
        }
        return text;
    }

    // Returns null when the key is missing or not 16 characters long
    public static String encrypt(String text, String key)
            throws Exception {
        if ((text == null) || ("".equals(text))) {
            return text;
        }
        if (key == null) {
            return null;
        }
        if (key.length() != 16) {
            return null;
        }
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        // PKCS5 padding always adds 1 to 16 bytes, so this is the exact ciphertext size: 5 bytes
        // give 16, and 16 bytes give 32.
        byte[] encrypted = new byte[text.getBytes().length / 16 * 16 + 16];
        cipher.doFinal(text.getBytes("UTF-8"), 0, text.getBytes().length, encrypted, 0);
        return Base64.encode(encrypted);
    }

    // Pads to 16 characters with the pad count as the pad character, or truncates to 16
    public static String get16String(String text) {
        int length = text.length();
        String result;
        if (length < 16) {
            StringBuffer buffer = new StringBuffer(text);
            // Each pad character uses the pad count as its code, so "abc" gets 13 characters of
            // code 13.
            int padCount = 16 - length;
            for (int k = 0; k < padCount; k++)
                buffer.append((char) padCount);
            result = buffer.toString();
        } else {
            // Strings of 16 or more characters keep only their first 16.
            result = text.substring(0, 16);
        }
        return result;
    }
}
