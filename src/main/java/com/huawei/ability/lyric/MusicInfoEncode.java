/*
 * Guesses the text encoding of raw bytes with per-charset byte-pattern checks, offered through one
 * shared instance. getMusicInfoEncode walks the encodes list in order and returns the first name
 * whose check passes, but only the gb2312 and utf-8 entries have checks wired in; other entries
 * are passed over, and no match gives an empty string. setEncodes changes that list and so the
 * order of trials. The GBK and UTF-16 checks are public for callers to run directly.
 */
package com.huawei.ability.lyric;

public class MusicInfoEncode {

    private static MusicInfoEncode musicInfoEncode = new MusicInfoEncode();
    /**
     * 支持的编码格式列表
     */
    private String[] encodes = {"gb2312", "utf-8", "utf-16", "utf-16le", "utf-16be"};

    private MusicInfoEncode() {

    }

    public static MusicInfoEncode getInstance() {
        return musicInfoEncode;
    }

    /**
     * Order matters: plain ASCII passes the GB2312 check, so with the default list the bytes 0x41
     * 0x42 report gb2312 before utf-8 is tried.
     */
    public String getMusicInfoEncode(byte[] bytes) {
        String encode = "";
        for (int i = 0; i < encodes.length; i++) {
            if (encodes[i].equalsIgnoreCase("gb2312")) {
                if (isGb2312Encode(bytes)) {
                    return "gb2312";
                }
            } else if (encodes[i].equalsIgnoreCase("utf-8")) {
                if (isUtf_8Encode(bytes)) {
                    return "utf-8";
                }
            }
        }
        return encode;
    }

    /**
     * Walks the bytes as two-byte pairs, with a lead of 0x81..0xFE and a trail outside 0x00..0x3F,
     * 0x7F and 0xFF; any single-byte character or an odd length returns false, while an empty
     * array returns true.
     */
    public boolean isGBKEncode(byte[] b) {
        for (int i = 0; i < b.length; i++, i++) {
            if ((i + 1) >= b.length
                    || (b[i] < -127 || b[i] > -2) || (b[i + 1] < 64 && b[i + 1] > -2) || b[i + 1] == 127) {
                return false;
            }
        }
        return true;
    }

    /**
     * Bytes 0x01..0x7E pass alone; any other byte must lead a pair with lead 0xA1..0xF7 and trail
     * 0xA1..0xFE, so a zero byte or a truncated pair returns false.
     */
    public boolean isGb2312Encode(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            if (b[i] >= 127 || b[i] <= 0) {
                if ((i + 1) < b.length
                        && (b[i] >= -95 && b[i] <= -9)
                        && (b[i + 1] >= -95 && b[i + 1] <= -2)) {
                    i++;
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * true is utf-16 encoding of the byte array
     *
     * @param b byte array for check
     * @return boolean value encoding is utf-16
     */
    public boolean isUTF_16Encode(byte[] b) {
        boolean endian = false;
        String endianOb = "";
        // A leading FE FF marks big-endian and FF FE little-endian; either mark is skipped, and
        // without one the bytes are read as big-endian.
        if (b[0] == -2 && b[1] == -1) {
            endianOb = "big-endian";
            endian = true;
        } else if ((b[0] == -1 && b[1] == -2)) {
            endianOb = "little-endian";
            endian = true;
        }
        int firstByte = 0;
        if (endian) {
            firstByte = 2;
        }
        for (int i = firstByte; i < b.length; i++) {
            // skip an embedded byte-order mark
            if (i != 0 && b[i] == -2 && b[i + 1] == -1) {
                i++;
            } else if (endianOb.equals("") || endianOb.equals("big-endian")) {
                // Each step covers one two-byte unit. A high byte 0xD8..0xDB must be followed two
                // bytes later by 0xDC..0xDF, and the pair is skipped as four bytes; a lone low
                // surrogate 0xDC..0xDF returns false.
                if (b[i] >= -40 && b[i] < -32) {
                    if ((b[i] >= -40 && b[i] < -36)
                            && ((b[i + 2] >= -36 && b[i + 2] < -32))) {
                        i = i + 3;
                    } else {
                        return false;
                    }
                } else {

                    i++;
                }
            } else if (endianOb.equals("little-endian")) {
                // The surrogate's byte is the second of each unit.
                if (b[i + 1] >= -40 && b[i + 1] < -32) {
                    if ((b[i + 1] >= -40 && b[i + 1] < -36)
                            && ((b[i + 3] >= -36 && b[i + 3] < -32))) {
                        i = i + 3;
                    } else {
                        return false;
                    }

                } else {
                    i++;
                }
            }
        }

        return true;

    }

    /**
     * Same unit walk as the big-endian branch of isUTF_16Encode, without reading a leading mark.
     */
    public boolean isUtf_16BEEncode(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            if (i != 0 && b[i] == -2 && b[i + 1] == -1) {
                i++;
            } else if (b[i] >= -40 && b[i] < -32) {
                if ((b[i] >= -40 && b[i] < -36)
                        && ((b[i + 2] >= -36 && b[i + 2] < -32))) {
                    i = i + 3;
                } else {
                    return false;
                }

            } else {
                i++;
            }
        }
        return true;

    }

    /**
     * Little-endian form of the same walk: the surrogate test reads the second byte of each unit,
     * so a pair checks offsets 1 and 3.
     */
    public boolean isUtf_16LEEncode(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            if (i != 0 && b[i] == -2 && b[i + 1] == -1) {
                i++;
            } else if (b[i + 1] >= -40 && b[i + 1] < -32) {
                if ((b[i + 1] >= -40 && b[i + 1] < -36)
                        && ((b[i + 3] >= -36 && b[i + 3] < -32))) {
                    i = i + 3;
                } else {
                    return false;
                }

            } else {
                i++;
            }
        }
        return true;

    }

    public boolean isUtf_8Encode(byte[] b) {
        for (int i = 0; i < b.length; i++) {
            // A UTF-8 mark EF BB BF is stepped over wherever it appears.
            if ((i + 2) < b.length && b[i] == -17 && b[i + 1] == -69 && b[i + 2] == -65) {
                i = i + 2;
                continue;
            } else {
                if ((b[i] & 0x80) != 0) {
                    // The lead byte's high bits fix the sequence length: 110xxxxx means two bytes,
                    // 1110xxxx three, and 1111xxxx four with a lead of 0xF0..0xF7. A sequence cut
                    // short by the end of the array fails, and so does a byte outside 0x80..0xBF
                    // after the lead or a continuation byte with no lead.
                    if ((b[i] & 0xE0) == 0xC0) {
                        // For example é as C3 A9 passes here and moves i past both bytes.
                        if ((i + 1) < b.length && (b[i] >= -64 && b[i] <= -33)
                                && (b[i + 1] >= -128 && b[i + 1] < -64)) {
                            i++;
                        } else {
                            return false;
                        }
                    } else if ((b[i] & 0xF0) == 0xE0) {
                        if ((i + 2) < b.length && (b[i] > -48 && b[i] <= -17)
                                && (b[i + 1] >= -128 && b[i + 1] < -64)
                                && (b[i + 2] >= -128 && b[i + 2] < -64)) {
                            i = i + 2;
                        } else {
                            return false;
                        }
                    } else if ((b[i] & 0xF0) == 0xF0) {
                        if ((i + 3) < b.length && (b[i] >= -16 && b[i] <= -9)
                                && (b[i + 1] >= -128 && b[i + 1] < -64)
                                && (b[i + 2] >= -128 && b[i + 2] < -64)
                                && (b[i + 3] >= -128 && b[i + 3] < -64)) {
                            i = i + 3;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }

                }
            }

        }
        return true;
    }

    /**
     * The array is kept by reference, so later changes to it alter the trial order.
     */
    public void setEncodes(String[] encodes) {
        this.encodes = encodes;
    }

}
