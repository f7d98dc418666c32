package com.huawei.ability.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Store related tools
 */
public class StorageUtil {

    /**
     * Written in place of a null string by writeUTF; any stored string equal to this marker reads
     * back as null.
     */
    private static final String NULL = "||$||";

    /**
     * Read a Integer
     * @param stream Data input stream
     * @return Result
     * @exception IOException IO abnormal
     */
    public static Integer readInteger(DataInputStream stream) throws IOException {
        int returnValue = stream.readInt();

        // Integer.MAX_VALUE is the null marker from writeInteger, so it never comes back as a
        // value.
        return returnValue != Integer.MAX_VALUE ? new Integer(returnValue) : null;
    }

    /**
     * Read a Long
     * @param stream Data input stream
     * @return Result
     * @exception IOException IO abnormal
     */
    public static Long readLong(DataInputStream stream) throws IOException {
        long returnValue = stream.readLong();

        // Long.MAX_VALUE is the null marker from writeLong, so it never comes back as a value.
        return returnValue != Long.MAX_VALUE ? new Long(returnValue) : null;
    }

    /**
     * Read a String
     * @param stream Data input stream
     * @return Result
     * @exception IOException IO abnormal
     */
    public static String readUTF(DataInputStream stream) throws IOException {
        String str = stream.readUTF();

        return str.equals(NULL) ? null : str;
    }

    /**
     * Read a Vector
     * @param cls Required type
     * @param stream Data input stream
     * @return A result vector
     * @exception IOException IO abnormal
     */
    public static Vector readVector(Class cls, DataInputStream stream) throws IOException {
        Vector entryVector = null;

        // The presence flag comes first. False means writeVector was given null, and no size
        // follows.
        boolean nullOrNot = stream.readBoolean();

        if (nullOrNot) {
            int size = stream.readInt();

            // A size of zero also returns null, not an empty vector.
            if (size > 0) {
                entryVector = new Vector();

                for (int index = 0; index < size; index++) {
                    try {
                        // cls needs a no-argument constructor, and its instances must be
                        // Externalizable. Each read must consume exactly the bytes its write
                        // produced, or the following elements misalign.
                        Object obj = cls.newInstance();

                        ((Externalizable)obj).read(stream);

                        entryVector.addElement(obj);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return entryVector;
    }

    /**
     * Write a Integer
     * @param stream Data output stream
     * @param value Value
     * @exception IOException IO abnormal
     */
    public static void writeInteger(DataOutputStream stream, Integer value) throws IOException {
        if (value == null) {
            stream.writeInt(Integer.MAX_VALUE);
        } else {
            // MAX_VALUE is reserved as the null marker, so storing it as a real value is refused.
            if (value.longValue() == Integer.MAX_VALUE) {
                throw new IllegalArgumentException("StorageUtil#writeUTF int value cannot equal with Integer.MAX_VALUE");
            }

            stream.writeInt(value.intValue());
        }
    }

    /**
     * Write a Long
     * @param stream Data output stream
     * @param value Value
     * @exception IOException IO abnormal
     */
    public static void writeLong(DataOutputStream stream, Long value) throws IOException {
        if (value == null) {
            stream.writeLong(Long.MAX_VALUE);
        } else {
            // MAX_VALUE is reserved as the null marker, so storing it as a real value is refused.
            if (value.longValue() == Long.MAX_VALUE) {
                throw new IllegalArgumentException("StorageUtil#writeLong long value cannot equal with Long.MAX_VALUE");
            }

            stream.writeLong(value.longValue());
        }
    }

    /**
     * Write a String
     * @param stream Data output stream
     * @param str String
     * @exception IOException IO abnormal
     */
    public static void writeUTF(DataOutputStream stream, String str) throws IOException {
        if (str == null) {
            stream.writeUTF(NULL);
        } else {
            stream.writeUTF(str);
        }
    }

    /**
     * Write a Vector
     * @param entryVector A vector array
     * @param stream Data output stream
     * @exception IOException IO abnormal
     */
    public static void writeVector(Vector entryVector, DataOutputStream stream) throws IOException {
        boolean nullOrNot = entryVector != null;

        // readVector reads this flag before the size, so the two must stay in this order.
        stream.writeBoolean(nullOrNot);

        if (nullOrNot) {
            stream.writeInt(entryVector.size());

            if (entryVector.size() > 0) {
                for (int index = 0; index < entryVector.size(); index++) {
                    // Every element must implement Externalizable, or this cast throws
                    // ClassCastException.
                    Externalizable entry = (Externalizable)entryVector.elementAt(index);

                    entry.write(stream);
                }
            }
        }
    }
}
