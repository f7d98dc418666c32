/*
 * Converts between strings and byte arrays that hold two bytes per char. stringToByteArray always
 * writes the low byte first, and byteArrayToString reads byte pairs in the big- or little-endian
 * order its encoding name selects.
 */
package com.huawei.ability.lyric;

public final class UnicodeString {
    private UnicodeString() {
    }

    /**
     * byte array convert to string, unicode string must be used
     * 
     * @param b
     *            byte[]
     * @param size
     *            int
     * @param encoding
     *            String
     * @return result String
     */
   private static String byteArrayToString(byte[] b, int size, String encoding) {
        StringBuffer result = new StringBuffer("");
        char c = 0;
        int i, j;
        // Each pass consumes two bytes, so size must be even. Only "UTF-16BE" and "UTF-16LE" set
        // c; with any other name, c keeps its previous value.
        for (int k = 0; k < size;) {
            i = b[k++];
            if (i < 0) {
                i += 256;
            }
            j = b[k++];
            if (j < 0) {
                j += 256;
            }

            if (encoding.equals("UTF-16BE")) {
                // Example: the bytes 0x00 0x41 give (0 << 8) + 65 = 'A'.
                c = (char) ((i << 8) + j);
            } else if (encoding.equals("UTF-16LE")) {
                c = (char) ((j << 8) + i);
            }

            result.append(c);
        }
        return result.toString();
    }

    public static String byteArrayToString(byte[] b, String encoding) {
        return byteArrayToString(b, b.length, encoding);
    }

    public static byte[] stringToByteArray(String str) {
        int length = str.length();
        int byteLength = (length << 1);
        byte[] buf = new byte[byteLength];
        int currentPos = 0;
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            // Example: 'A' becomes 0x41 0x00. This is the layout that byteArrayToString reads back
            // with "UTF-16LE".
            buf[currentPos++] = (byte) (c & 0xff);
            buf[currentPos++] = (byte) (c >> 8);
        }
        return buf;
    }
}
