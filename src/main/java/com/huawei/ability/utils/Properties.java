/*
 * Keeps string or integer values under string keys and fills them from two sources: load parses
 * "name=value" lines from a byte stream, and read restores entries that write produced. load reads
 * the stream in fixed-size chunks and decodes each chunk. It stores every complete line and moves
 * the bytes of an unfinished line to the front of the buffer for the next read. The
 * isIntegerValues flag, set by load or read, decides whether read and write treat values as
 * Integer or String.
 */
package com.huawei.ability.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Properties extends HashMap implements Externalizable {

    private boolean isIntegerValues;

    /**
     * The number of bytes to read per time.
     */
    private final static int BYTE_LEN = 21504;

    public Properties() {
        super();
    }

    /**
     * After load with readNumbers true, values are Integer, so this cast only suits string-valued
     * maps.
     */
    public String getProperty(String key) {
        return (String) get(key);
    }

    public void load(InputStream is) throws IOException {
        load(is, "utf-8", false);
    }

    /**
     * Load properties from input stream. readNumbers pass true to cast RHS to Integers, instead of
     * the default String type.
     * 
     * @param ins The input stream
     * @param encoding The encoded format.
     * @param readNumbers If read as number.
     * @throws IOException Chain it up
     */
    public void load(InputStream ins, String encoding, boolean readNumbers) throws IOException {
        isIntegerValues = readNumbers;
        byte[] bytes = new byte[BYTE_LEN];
        int buflen = 0, max;
        int eol = 0;

        for (;;) {
            // The read starts after any bytes carried over from the previous pass, so the buffer
            // then holds buflen+max valid bytes.
            max = ins.read(bytes, buflen, bytes.length - buflen);
            if (max == -1) {
                if (buflen == 0) {
                    return;
                }
                // The last line has no line break: end it so that this pass stores it.
                bytes[buflen] = '\n';
                max = 1;
            }

            // Skip the "u+FEFF" label of UTF-8 format.
            if (bytes[0] == -17 && bytes[1] == -69 && bytes[2] == -65) {
                // Drops a UTF-8 byte order mark at the front of the buffer by shifting the rest
                // left by three bytes.
                System.arraycopy(bytes, 3, bytes, 0, bytes.length - 3);
                max -= 3;
            }
            String s;
            if (encoding != null) {
                s = new String(bytes, 0, buflen + max, encoding);
            } else {
                s = new String(bytes, 0, buflen + max);
            }
            int offset = 0;
            boolean overflow = true;
            while (overflow) {
                overflow = false;
                boolean comment = false;
                char ch = '\n';
                if (offset >= s.length()) {
                    break;
                }

                // Skip empty lines.
                char first = s.charAt(offset);
                while (first == '\r' || first == '\n') {
                    offset++;
                    if (offset >= s.length()) {
                        break;
                    }
                    first = s.charAt(offset);
                }
                if (offset >= s.length()) {
                    break;
                }
                if (first == '#') {
                    comment = true;
                }

                // Find the end of the current line.
                for (int i = offset; i < s.length(); i++) {
                    // If no line break follows, overflow stays false, the loop ends, and the
                    // partial line waits for the next chunk.
                    ch = s.charAt(i);
                    if (ch == '\r' || ch == '\n') {
                        eol = i;
                        overflow = true;
                        break;
                    }
                }

                if (overflow && !comment) {
                    // The text before the first '=' is the name and the rest up to the line end is
                    // the value, so "a=b=c" gives name "a" and value "b=c".
                    int sep = s.indexOf('=', offset);
                    if (sep == -1) {
                        throw new IOException("no = separator: " + s.substring(offset, eol));
                    }
                    String nm = s.substring(offset, sep);
                    String val = s.substring(sep + 1, eol);
                    if (readNumbers) {
                        try {
                            put(nm, Integer.valueOf(val));
                        } catch (NumberFormatException nfe) {
                            // A value that is not a decimal integer is skipped, so its key is not
                            // stored.
                            nfe.toString();
                        }
                    } else {
                        put(nm, val);
                    }
                }
                // A '\r' is taken as the first half of "\r\n", so both characters are skipped.
                if (ch == '\r') {
                    offset = eol + 2;
                } else if (overflow) {
                    offset = eol + 1;
                }
            }

            String done = s.substring(0, Math.min(offset, s.length()));
            int used = (encoding != null ? done.getBytes(encoding) : done.getBytes()).length;
            // The consumed text is encoded again to count its bytes, and the bytes left over are
            // carried forward. For example, with 100 bytes buffered and 90 consumed, 10 bytes move
            // to the front and buflen becomes 10.
            if (used < buflen + max) {
                System.arraycopy(bytes, used, bytes, 0, buflen + max - used);
                buflen += max - used;
            } else {
                buflen = 0;
            }
        }
    }

    public Object[] propertyNames() {
        return super.keys();
    }

    @Override
    public void read(DataInputStream ds) throws IOException {
        int kp = ds.readInt();
        isIntegerValues = ds.readBoolean();
        for (int i = 0; i < kp; i++) {
            if (isIntegerValues) {
                put(ds.readUTF(), new Integer(ds.readInt()));
            } else {
                put(ds.readUTF(), ds.readUTF());
            }
        }
    }

    public void setProperty(String key, String value) {
        put(key, value);
    }

    @Override
    public void write(DataOutputStream s) throws IOException {
        // The layout is an int entry count, then the integer flag, then for each entry a UTF key
        // followed by an int or UTF value; read expects the same order.
        s.writeInt(size());
        s.writeBoolean(isIntegerValues);
        Object[] keys = super.keys();
        for (int i = 0; i < keys.length; i++) {
            String k = (String) keys[i];
            s.writeUTF(k);
            // Every value must have the type the flag names, or the cast fails.
            if (isIntegerValues) {
                s.writeInt(((Integer) get(k)).intValue());
            } else {
                s.writeUTF((String) get(k));
            }
        }
    }
}
