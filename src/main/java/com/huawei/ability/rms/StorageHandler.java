/*
 * Wraps MIDP record-store access in static methods that each open a store by name, do one read or
 * write, and close it again. Every method is synchronized on the class, so calls through this
 * class never interleave. Stores are opened with creation enabled, so naming a store that does not
 * exist creates it empty. Errors become defaults (0, null, false), except in resetRecord, which
 * throws. The load overloads return raw record bytes: the int and String forms filter on a leading
 * field through isMatch, while the filter/comparator forms hand selection to the RMS enumeration.
 */
package com.huawei.ability.rms;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 操作RecordStore的的典型封装
 *
 */
public final class StorageHandler {
    /**
     * 构造函数
     *
     */
    private StorageHandler() {
    }

    /**
     * 关闭RecordStore
     *
     * @param store
     *            操作的记录集
     */
    public static synchronized void closeRecordStore(RecordStore store) {
        // A null store makes this call throw NullPointerException, which the catch absorbs, so
        // callers may pass a store whose opening failed.
        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * 删除记录集的一条记录。
     *
     * @param rsid
     *            对于rsid
     * @param sid
     *            对于sid
     */
    public static synchronized void deleteRecordStore(String rsid, int sid) {
        RecordStore store = null;
        try {
            // Opened with creation on, private auth mode and no write access for other suites; a
            // record id that does not exist makes deleteRecord throw, and that is ignored.
            store = RecordStore.openRecordStore(rsid, true, 0, false);
            store.deleteRecord(sid);

        } catch (Exception e) {
        } finally {
            closeRecordStore(store);
        }
    }

    /**
     * 删除记录集。
     *
     * @param id
     *            对于key id
     */
    public static synchronized void deleteStore(String id) {
        if (id != null && !"".equals(id.trim())) {
            try {
                // listRecordStores returns null when this suite has no stores; names.length then
                // throws and the catch leaves the method with no effect. The store is deleted only
                // when its exact name is listed, so an unknown id does nothing, and a store still
                // open elsewhere makes the delete throw, which is also ignored.
                String[] names = RecordStore.listRecordStores();
                int length = names.length;
                if (length > 0) {
                    for (int i = length - 1; i >= 0; i--) {
                        if (names[i] != null) {
                            if (id.equals(names[i])) {
                                RecordStore.deleteRecordStore(id);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获得下一可用记录ID
     *
     * @param key
     *            对应key
     * @return 返回下一可用记录ID号
     */
    public static synchronized int getNextRecordID(String key) {
        int nextID = 0;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(key, true, 0, false);
            // Yields 0 when the store cannot be opened; RMS record ids start at 1, so 0 never
            // names a real record.
            nextID = store.getNextRecordID();
        } catch (Exception e) {
        } finally {
            closeRecordStore(store);
        }
        return nextID;
    }

    /**
     * 获得记录集的记录条数
     *
     * @param key
     *            操作的记录集
     * @return 记录条数
     */
    public static synchronized int getNumRecords(String key) {
        int num = 0;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(key, true, 0, false);
            num = store.getNumRecords();
        } catch (Exception e) {
        } finally {
            closeRecordStore(store);
        }

        return num;
    }

    /**
     * 在RecordStore中是否存在符合条件的记录
     *
     * @param dis
     *            记录读取流
     * @param type
     *            过滤条件类型
     * @param arg
     *            过滤条件数据
     *
     * @return 是否存在符合条件的记录
     * @throws IOException
     *             调用者捕获
     */
    private static synchronized boolean isMatch(DataInputStream dis, int type, Object arg)
            throws IOException {
        boolean b = false;
        // Type 0 accepts every record without reading. Types 1 and 2 consume the record's leading
        // int or UTF string and compare it with arg, so arg must be an Integer or a String
        // respectively; any other type matches nothing. A record too short for the read throws
        // EOFException to the caller.
        if (type == 0) {
            b = true;
        } else if (type == 1) {
            Integer tmp = (Integer) arg;
            b = (dis.readInt() == tmp.intValue());
        } else if (type == 2) {
            String tmp = (String) arg;
            b = (dis.readUTF().equals(tmp));
        }
        return b;
    }

    /**
     * 读取Record中的全部的值
     *
     * @param key
     *            对应key
     * @return 返回值Vector
     */
    public static synchronized Vector load(String key) {
        return load(key, 0, null);
    }

    /**
     * 读取与id匹配的Record
     *
     * @param key
     *            对应key
     * @param id
     *            过滤ID
     * @return 返回值Vector
     */
    public static synchronized Vector load(String key, int id) {
        // Selects records whose first four bytes, read as a big-endian int, equal id.
        return load(key, 1, new Integer(id));
    }

    /**
     * 读取相应匹配的Record
     *
     * @param key
     *            对应key
     * @param type
     *            过滤的类型
     * @param arg
     *            过滤的参数
     * @return 返回值Vector
     */
    public static synchronized Vector load(String key, int type, Object arg) {
        RecordStore store = null;
        Vector v = null;
        try {
            store = RecordStore.openRecordStore(key, true, 0, false);
            // An empty store, or one that fails to open, yields null; a store with records yields
            // a vector even if none match, so callers must handle both null and empty.
            if (store != null && store.getNumRecords() > 0) {
                v = new Vector();
                RecordEnumeration listRecord = store.enumerateRecords(null,
                        null, false);
                while (listRecord.hasNextElement()) {
                    byte[] b = listRecord.nextRecord();
                    ByteArrayInputStream bais = new ByteArrayInputStream(b);
                    DataInputStream dis = new DataInputStream(bais);
                    // Each matching record is added whole, including the leading field isMatch
                    // just read. An IOException from isMatch ends the loop, and the method returns
                    // only the records matched so far.
                    if (isMatch(dis, type, arg)) {
                        v.addElement(b);
                    }
                }
            }

        } catch (Exception e) {
        } finally {
            closeRecordStore(store);
        }
        return v;
    }

    /**
     * 读取相应匹配的Record
     *
     * @param key
     *            对应key
     * @param sid
     *            过滤串
     * @return 返回值Vector
     */
    public static synchronized Vector load(String key, String sid) {
        // Matches records whose first field, written with writeUTF as a two-byte length followed
        // by the string, equals sid.
        return load(key, 2, sid);
    }

    /**
     * 读取相应匹配的Record
     *
     * @param sid
     *            RecordStore ID
     * @param filter
     *            过滤条件
     * @param compare
     *            比较规则
     * @param num
     *            读取的最大Record条数
     * @return 返回值Vector
     */
    public static synchronized Vector load(String sid, RecordFilter filter,
            RecordComparator compare, int num) {

        // No store is passed, so the private overload opens the store named sid itself and closes
        // it when done.
        return load(null, sid, filter, compare, num);
    }

    /**
     * 内部实现读取内部
     *
     * @param store
     *            操作记录集
     * @param sid
     *            操作记录集的ID
     * @param filter
     *            过滤条件
     * @param compare
     *            比较规则
     * @param num
     *            读取的最大Record条数
     * @return 返回值Vector
     */
    private static synchronized Vector load(RecordStore store, String sid, RecordFilter filter,
            RecordComparator compare, int num) {
        boolean flag = false;

        Vector v = null;
        RecordEnumeration listRecord;

        try {
            if (store == null) {
                store = RecordStore.openRecordStore(sid, true, 0, false);
                // flag records that the store was opened here, so the finally closes only that
                // one; a store passed in by the caller is left open for the caller to close.
                flag = true;
            }

            // keepUpdated is false, so the enumeration is a snapshot of the records passing
            // filter, ordered by compare, or in no defined order when compare is null.
            listRecord = store.enumerateRecords(filter, compare, false);
            v = new Vector();
            int size = 0;
            while (listRecord.hasNextElement()) {
                v.addElement(listRecord.nextRecord());
                ++size;

                // num 0 means no limit; otherwise reading stops once num records are taken, e.g.
                // num 3 over 5 matches returns 3. A negative num stops after the first record,
                // because size 1 already exceeds it.
                if (0 != num) {
                    if (size >= num) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (flag) {
                closeRecordStore(store);
            }
        }

        // Unlike load(key, type, arg), an empty store gives an empty vector here; null comes back
        // only when opening or enumerating fails before the vector is created.
        return v;
    }

    /**
     * 读取相应匹配的Record
     *
     * @param store
     *            操作的记录集
     * @param filter
     *            过滤条件
     * @param compare
     *            比较规则
     * @param num
     *            读取的最大Record条数
     * @return 返回值Vector
     */
    public static synchronized Vector load(RecordStore store, RecordFilter filter,
            RecordComparator compare, int num) {

        return load(store, null, filter, compare, num);
    }

    /**
     * 打开一个记录集
     *
     * @param key
     *            操作的记录集
     * @return 返回值RecordStore
     */
    public static synchronized RecordStore openRecordStore(String key) {
        RecordStore store = null;
        try {
            // Returns null on failure; the caller owns the open store and should release it
            // through closeRecordStore.
            store = RecordStore.openRecordStore(key, true, 0, false);
        } catch (Exception e) {
        }

        return store;
    }

    /**
     * 刷新一个对象实现的Storable在RecordStore中的值
     *
     * @param st
     *            被操作实现Storable接口
     * @param store
     *            操作的记录集
     * @throws javax.microedition.rms.RecordStoreException
     *             调用者捕获
     * @throws java.io.IOException
     *             调用者捕获
     */
    public static synchronized void resetRecord(Storable st, RecordStore store)
            throws RecordStoreException, IOException {
        // A sid of 0 marks an object not yet stored: an empty record is added to get an id, which
        // is written back before the data is set. If setRecord then fails, the empty record stays
        // and the object keeps its new sid.
        if (st.getSid() == 0) {
            int id = store.addRecord(null, 0, 0);
            st.setSid(id);
        }

        // serialize is called twice, once for the bytes and once for the length, so it must give
        // the same length each time.
        store.setRecord(st.getSid(), st.serialize(), 0, st.serialize().length);

    }

    /**
     * 存储或者刷新一个对象实现的Storable在RecordStore中的值
     *
     * @param st
     *            被操作实现Storable接口
     * @return 是否成功存入
     *
     */
    public static synchronized boolean storeOrUpdate(Storable st) {
        boolean b = true;
        RecordStore store = null;

        try {
            // The store is chosen by the object's own key; any failure, including a null st, makes
            // the result false.
            store = RecordStore.openRecordStore(st.getKey(), true, 0, false);
            resetRecord(st, store);
        } catch (Exception e) {
            b = false;
        } finally {
            closeRecordStore(store);
        }

        return b;
    }

    /**
     * 存储或者刷新一个对象实现的Storable在RecordStore中的值
     *
     * @param v
     *            被操作实现对象Vector
     * @return 是否成功存入
     *
     */
    public static synchronized boolean storeOrUpdate(Vector v) {
        boolean b = true;

        // A null or empty vector returns false without touching storage.
        if (null == v || v.isEmpty()) {
            b = false;
        } else {
            RecordStore store = null;

            try {
                // Every element is written into the store named by the first element's key; the
                // keys of the other elements are not consulted.
                store = RecordStore.openRecordStore(
                        ((Storable) v.elementAt(0)).getKey(), true, 0, false);

                // Writing stops at the first failure and the result is false, but records written
                // before it stay stored; a non-Storable element fails the same way, through a
                // ClassCastException.
                for (int i = 0; i < v.size(); ++i) {
                    resetRecord((Storable) v.elementAt(i), store);
                }
            } catch (Exception e) {
                b = false;
            } finally {
                closeRecordStore(store);
            }
        }

        return b;
    }

}
