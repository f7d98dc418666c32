/*
 * Reads an ID3v2 tag header and its frames from a stream into a map keyed by four-character frame
 * id, then decodes frame text on request. disposeMP3 must run first, since it fills tags and
 * tagSize. getTagText picks a charset from the frame's leading indicator byte through encoding().
 * For indicator 0 the charset is guessed once, by checkEncoding feeding the joined indicator-0
 * text of several frames to ParseEncoding, and the guess is cached in possibleEncoding for every
 * later frame. Picture frames are skipped while reading, so only their sizes count.
 */
package com.huawei.ability.mediaplayer;

import com.huawei.ability.lyric.ParseEncoding;
import com.huawei.ability.utils.Arrays;
import com.huawei.ability.utils.HashMap;
import com.huawei.ability.utils.StringProcess;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class ID3V2 {
    public static final String APIC = "APIC";

    public static final String COMM = "COMM";

    private static final String TAG = "ID3V2";

    public static final String TALB = "TALB";

    public static final String TCON = "TCON";

    public static final String TIT2 = "TIT2";

    public static final String TPE1 = "TPE1";

    public static final String TRCK = "TRCK";

    public static final String TYER = "TYER";

    /**
     * Null until the first indicator-0 frame is decoded, then reused for all frames of this
     * instance.
     */
    private String possibleEncoding;

    /**
     * -1 until disposeMP3 reads an ID3 header, then the size decoded from header bytes 6 to 9.
     */
    private int tagSize = -1;

    /**
     * Maps each frame id to its raw body bytes, with the encoding indicator still at index 0.
     */
    private HashMap tags = new HashMap();

    /**
     * Drops the indicator byte of each listed frame whose indicator is 0, and also the three
     * language bytes for COMM. It joins those bodies into one buffer so the guesser gets as many
     * sample bytes as possible. With no such frames, the buffer is empty.
     */
    private String checkEncoding() {
        String possibleEncoding;
        byte[] TIT2Bytes = getTagBytes(TIT2);
        byte[] TPE1Bytes = getTagBytes(TPE1);
        byte[] TALBBytes = getTagBytes(TALB);
        byte[] TRCKBytes = getTagBytes(TRCK);
        byte[] TYERBytes = getTagBytes(TYER);
        byte[] TCONBytes = getTagBytes(TCON);
        byte[] COMMBytes = getTagBytes(COMM);

        int byteLength = 0;
        Vector vector = new Vector();
        if ((TIT2Bytes != null) && (TIT2Bytes[0] == 0)) {
            byte[] buf = new byte[TIT2Bytes.length - 1];
            byteLength += buf.length;
            System.arraycopy(TIT2Bytes, 1, buf, 0, buf.length);
            vector.addElement(buf);
        }

        if ((TPE1Bytes != null) && (TPE1Bytes[0] == 0)) {
            byte[] buf = new byte[TPE1Bytes.length - 1];
            byteLength += buf.length;
            System.arraycopy(TPE1Bytes, 1, buf, 0, buf.length);
            vector.addElement(buf);
        }

        if ((TALBBytes != null) && (TALBBytes[0] == 0)) {
            byte[] buf = new byte[TALBBytes.length - 1];
            byteLength += buf.length;
            System.arraycopy(TALBBytes, 1, buf, 0, buf.length);
            vector.addElement(buf);
        }

        if ((TRCKBytes != null) && (TRCKBytes[0] == 0)) {
            byte[] buf = new byte[TRCKBytes.length - 1];
            byteLength += buf.length;
            System.arraycopy(TRCKBytes, 1, buf, 0, buf.length);
            vector.addElement(buf);
        }

        if ((TYERBytes != null) && (TYERBytes[0] == 0)) {
            byte[] buf = new byte[TYERBytes.length - 1];
            byteLength += buf.length;
            System.arraycopy(TYERBytes, 1, buf, 0, buf.length);
            vector.addElement(buf);
        }

        if ((TCONBytes != null) && (TCONBytes[0] == 0)) {
            byte[] buf = new byte[TCONBytes.length - 1];
            byteLength += buf.length;
            System.arraycopy(TCONBytes, 1, buf, 0, buf.length);
            vector.addElement(buf);
        }

        // A COMM body is the indicator plus a three-byte language code, so its text starts at
        // offset 4. The length check keeps the copy size from going negative.
        if ((COMMBytes != null) && (COMMBytes.length >= 4) && (COMMBytes[0] == 0)) {
            byte[] buf = new byte[COMMBytes.length - 4];
            byteLength += buf.length;
            System.arraycopy(COMMBytes, 4, buf, 0, buf.length);
            vector.addElement(buf);
        }
        // byteLength was summed in the first pass, so temp is filled exactly with no gaps.
        int pos = 0;
        byte[] temp = new byte[byteLength];
        for (int k = 0; k < vector.size(); k++) {
            byte[] strBytes = (byte[]) vector.elementAt(k);
            System.arraycopy(strBytes, 0, temp, pos, strBytes.length);
            pos += strBytes.length;
        }
        // The single guess is bracketed by the init and destroy calls.
        ParseEncoding.initParseEncoding();
        possibleEncoding = ParseEncoding.getEncoding(temp);
        ParseEncoding.destroyParseEncoding();
        System.gc();
        return possibleEncoding;
    }

    /**
     * encoding
     * 
     * @param encode as a encoding indicator
     * @return the encoding of String
     */
    private String encoding(byte encode) {
        String encoding;
        // Maps the ID3v2 indicator byte to a charset name. 1 is UTF-16 with a byte-order mark, 2
        // is UTF-16BE and 3 is UTF-8. 0 is resolved by the cached guess rather than a fixed name.
        switch (encode) {
        case (byte) 0x00:
            if (possibleEncoding == null) {
                possibleEncoding = checkEncoding();
            }
            encoding = possibleEncoding;
            break;
        case (byte) 0x01:
            encoding = "UTF-16";
            break;
        case (byte) 0x02:
            encoding = "UTF-16BE";
            break;
        case (byte) 0x03:
            encoding = "UTF-8";
            break;
        // Any indicator above 3 falls back to ISO-8859-1.
        default:
            encoding = "ISO-8859-1";
            break;
        }
        return encoding;
    }

    /**
     * Returns false when the stream does not start with "ID3" or the tag is too large; the tag map
     * then stays empty. Otherwise it reads frames until padding, a bad size or the end of the tag,
     * and returns true.
     */
    public boolean disposeMP3(InputStream is) throws IOException {
        byte[] buff = new byte[10];
        int read = is.read(buff);
        if ((buff[0] == (byte) 'I') && (buff[1] == (byte) 'D') && (buff[2] == (byte) '3') && read >= 3) {

            // Each size byte contributes 7 bits. Example: bytes 00 00 02 01 give (2 << 7) + 1 =
            // 257.
            tagSize = (buff[9] & 0xFF) + ((buff[8] & 0xFF) << 7) + ((buff[7] & 0xFF) << 14) + ((buff[6] & 0xFF) << 21);

            // Tags over 50 * 1024 = 51200 bytes are rejected before any frame is read.
            if (tagSize > 50 * 1024) {
                return false;
            }
        } else {
            return false;
        }

        // pointer counts the tag bytes consumed, starting after the 10-byte header.
        int pointer = 10;
        while (pointer < tagSize) {
            buff = new byte[10];
            new DataInputStream(is).readFully(buff);
            // A zero first id byte marks the padding after the last frame.
            if (buff[0] == 0) {
                break;
            }
            String tempString = new StringBuffer().append((char) buff[0]).append((char) buff[1]).append(
                    (char) buff[2]).append((char) buff[3]).toString();

            // The frame size is read as a plain big-endian 32-bit value, not 7 bits per byte.
            // Example: 00 00 01 00 gives 256.
            int size = ((buff[4] & 0xFF) << 24) | ((buff[5] & 0xFF) << 16) | ((buff[6] & 0xFF) << 8)
                    | (buff[7] & 0xFF);

            // A size with the top bit set turns negative. Sizes past the remaining tag also stop
            // parsing, and the frames already read are kept.
            if (size < 0 || size > tagSize - pointer) {
                break;
            }
            // Moves past the 10-byte frame header and its body.
            pointer = size + pointer + 10;
            // APIC bodies are skipped, not stored, so getTagBytes(APIC) returns null.
            if (!APIC.equals(tempString)) {
                byte[] data = new byte[size];
                new DataInputStream(is).readFully(data);
                tags.put(tempString, data);
            } else {
                new DataInputStream(is).skipBytes(size);
            }
        }
        return true;
    }

    /**
     * Returns the raw body including the indicator byte. Returns null for an absent frame or
     * before disposeMP3.
     */
    public byte[] getTagBytes(String tagName) {
        return (byte[]) tags.get(tagName);
    }

    public int getTagSize() {
        return tagSize;
    }

    /**
     * The text starts after the indicator byte, or after four bytes for COMM. It returns null when
     * the frame is absent or its charset is unsupported.
     */
    public String getTagText(String tagName) {

        String ret = null;
        byte[] data = (byte[]) tags.get(tagName);
        try {
            if (data != null) {
                String encode = encoding(data[0]);
                if (COMM.equals(tagName)) {
                    // When the platform reports UTF-16 as unsupported, StringProcess detects the
                    // byte order from the data itself and converts.
                    if (encode.equals("UTF-16") && !StringProcess.isSupportEncoding(encode)) {
                        byte[] tempData = new byte[data.length - 4];
                        Arrays.arraycopy(data, 4, tempData, 0, data.length - 4);
                        ret = StringProcess
                                .utf16Bytes2Utf8Str(tempData, StringProcess.getUtf16Type(tempData));
                    } else {
                        ret = new String(data, 4, data.length - 4, encoding(data[0]));
                    }
                } else {
                    if (encode.equals("UTF-16") && !StringProcess.isSupportEncoding(encode)) {
                        byte[] tempData = new byte[data.length - 1];
                        Arrays.arraycopy(data, 1, tempData, 0, data.length - 1);
                        ret = StringProcess
                                .utf16Bytes2Utf8Str(tempData, StringProcess.getUtf16Type(tempData));
                    } else {
                        ret = new String(data, 1, data.length - 1, encoding(data[0]));
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name yields null instead of propagating the exception.
            ret = null;
        }
        return ret;
    }

}
