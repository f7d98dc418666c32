package com.huawei.ability.storage;

import com.huawei.ability.utils.StringProcess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * Keeps a small index file ("fat") under the storage root that maps each stored key to a flag. An
 * entry is set to flagOperating and the index is saved before files are touched, then set to
 * flagDone (or removed) afterwards. Entries still marked operating at startup come from an
 * interrupted write or delete and are removed by checkout().
 */
public class FILEFAT implements StorageHandler, FileHandler {
    private String fileRoot = null;
    private boolean bFull;
    private boolean bError;
    /**
     * This instance only resolves the root folder; its widgets and errVector stay null, so it is
     * meant for the FileHandler methods that do not consult the index.
     */
    private static FileHandler fileInstance = new FILEFAT(1);
    /**
     * Built after fileInstance, so the root is resolved a second time here, and this instance also
     * creates the sub-folders and loads the index.
     */
    private static StorageHandler instance = new FILEFAT();

    /**
     * Keys starting with this prefix are left out of list(type).
     */
    public static String resId = "000_t";
    
    private String flagOperating = "1";
    private String flagDone = "0";
    // default root file is IDMAPPS, the file system on storage:
    // rootFileName + fileSign + fatFileName
    private String rootFileName = "IDMAPPS";
    private String fatFileName = "fat";

    // path separator
    private String fileSign = "/";

    /**
     * Maps "key" (untyped entries) or "key:type" (typed entries) to flagOperating or flagDone.
     */
    private Hashtable widgets = null;
    /**
     * Keys read from the index while still marked operating, collected for checkout().
     */
    private Vector errVector = null;

    /**
     * Constructor for Manage Files on storage.
     */
    private FILEFAT() {
        initFAT();
    }

    /**
     * Constructor for Manage Files
     * 
     * @param level
     */
    private FILEFAT(int level) {
        try {
            fileRoot = getAndCreateFileRoot();
        }
        catch (SecurityException e) {
        }
    }


    /**
     * Removes an existing untyped entry and its files, so that an add replaces the entry instead
     * of merging with it.
     */
    private void addPre(String key) {
        if (widgets.containsKey(key)) {
            delete(key);
            widgets.remove(key);
        }
    }

    /**
     * Same as addPre(String) for a typed entry. delete() already drops the entry and rewrites the
     * index; the remove below only repeats that in memory.
     */
    private void addPre(String key, String type) {
        String sub = key + ":" + type;

        if (widgets.containsKey(sub)) {
            delete(key, type);
            widgets.remove(sub);
        }
    }

    /**
     * Return codes follow add(): 0 stored, 1 write error, 2 no room. The space check runs before
     * anything is changed, so a 2 from that check leaves the old entry untouched.
     */
    private int addProcess(String key, String type, Hashtable data) {
        String sub = key + ":" + type;

        if (!preaddProcess(sub, data)) {
            return 2;
        }

        addPre(key, type);

        bFull = false;
        widgets.put(sub, flagOperating);

        // The index is saved as "operating" before any file is written, so a crash during the
        // writes is cleaned up on the next start.
        updateFAT();

        if (type.equals("wgt")) {
            saveFileORDir("wgt" + fileSign + key, data);
        }
        else if (type.equals("data")) {
            // "data" files go under data/, one file per key.
            byte[] file = (byte[]) data.get(key);

            saveFile(fileRoot + "data" + fileSign + key, file);

        }
        else if (type.equals("temp")) {
            byte[] file = (byte[]) data.get(key);

            // "temp" files go under temp/ and are marked hidden.
            saveHiddenFile(fileRoot + "temp" + fileSign + key, file);
        }
        else {
            byte[] file = (byte[]) data.get(key);

            saveFile(fileRoot + type + fileSign + key, file);
        }

        boolean bWriteError = bError;
        widgets.put(sub, flagDone);
        updateFAT();

        // bFull is checked first, so a write that ran out of room reports 2 even if bError is also
        // set.
        if (bFull) {
            return 2;
        }
        if (bError || bWriteError) {
            return 1;
        }

        return 0;
    }

    /**
     * Untyped entries live directly under the root instead of under a type folder.
     */
    private int addProcess(String key, Hashtable data) {
        try {
            if (!preaddProcess(key, data)) {
                return 2;
            }

            addPre(key);

            bFull = false;
            widgets.put(key, flagOperating);

            updateFAT();

            // A one-entry table is stored as the plain file fileRoot + key, which get(key, key)
            // reads back. Larger tables are written as a folder tree.
            if (data.size() == 1) {
                byte[] file = (byte[]) data.get(key);

                saveFile(fileRoot + key, file);
            }
            else {
                saveFileORDir(key, data);
            }

            boolean bWriteError = bError;
            widgets.put(key, flagDone);

            updateFAT();

            if (bFull) {
                return 2;
            }
            if (bError || bWriteError) {
                return 1;
            }
        }
        catch (Exception _e) {
        }

        return 0;
    }

    /**
     * Index format: repeated pairs of writeUTF(key), writeUTF(flag) with no count. Reading stops
     * at end of stream, so EOFException is the normal way out. A truncated final record ends the
     * load and keeps the pairs read before it.
     */
    private void byteArray2FAT(byte[] data) {
        if (data == null) {
            return;
        }
        ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(byteIn);

        try {
            while (true) {
                String key = in.readUTF();
                String flag = in.readUTF();
                if (flag.equals(flagOperating)) {
                    errVector.addElement(key);
                }
                widgets.put(key, flag);
            }
        }
        catch (EOFException eof) {
            close(null, null, in);
            close(null, null, byteIn);
        }
        catch (Exception _e) {
            close(null, null, in);
            close(null, null, byteIn);
        }
        finally {
            close(null, null, in);
            close(null, null, byteIn);
        }

    }

    /**
     * Only these five type names are accepted by the typed methods. Any other name throws
     * IllegalArgumentException.
     */
    private final void checkType(String type) {
        if (type.equals("wgt") || type.equals("zip") || type.equals("data")
                || type.equals("json") || type.equals("temp")) {
            return;
        }

        throw new IllegalArgumentException("type parameter error!");
    }

    /**
     * Deletes every entry found half-done at startup. A key containing ":" is split into key and
     * type and deleted as a typed entry.
     */
    private void checkout() {
        int len = errVector.size();

        for (int i = 0; i < len; i++) {
            String err = (String) errVector.elementAt(i);
            if (err.indexOf(":") > -1) {
                Vector tmp = StringProcess.split(err, ":");
                delete(tmp.elementAt(0).toString(), tmp.elementAt(1).toString());
            }
            else {
                delete(err);
            }
        }
    }

    /**
     * @param fc
     * @param dataOut
     * @param in
     */
    private void close(FileConnection fc, OutputStream dataOut, InputStream in) {
        if (dataOut != null) {
            try {
                dataOut.close();
            }
            catch (Exception _e) {
                _e.printStackTrace();
            }
        }

        if (in != null) {
            try {
                in.close();
            }
            catch (Exception _e) {
                _e.printStackTrace();
            }
        }

        if (fc != null) {
            try {
                fc.close();
            }
            catch (Exception _e) {
                _e.printStackTrace();
            }
        }
    }

    private void createDir(String dirName) {
        FileConnection fc = null;

        try {
            fc = (FileConnection) Connector.open(dirName);

            if (!fc.exists()) {
                fc.mkdir();
            }
        }
        catch (Exception ex) {
        }
        finally {
            close(fc, null, null);
        }
    }

    private String createFileRoot(Vector list) {
        String fileRoot = null;
        FileConnection fc = null;
        String fileTmp = null;
        int len = list.size();
        for (int i = 0; i < len; i++) {
            fileTmp = (String) list.elementAt(i);

            try {
                // on the c:/ drive the root folder is placed under c:/data/
                if (fileTmp.toLowerCase().equals("c:/")) {
                    fileTmp = fileTmp + "data/";
                }
                fc = (FileConnection) Connector.open("file:///" + fileTmp + rootFileName
                        + fileSign);

                if (!fc.exists()) {
                    fc.mkdir();
                }

                fileRoot = "file:///" + fileTmp + rootFileName + fileSign;

                break;
            }
            catch (Exception ex) {
            }
            finally {
                close(fc, null, null);
            }
        }

        return fileRoot;
    }

    /**
     * Returns 3 without touching storage when the key is not in the index. Otherwise it uses the
     * same operating/remove bracket as an add, so an interrupted delete is finished by checkout()
     * on the next start.
     */
    private int delProcess(String key) {
        if (widgets.containsKey(key)) {
            widgets.put(key, flagOperating);

            updateFAT();

            delFileORDir(fileRoot + key);

            widgets.remove(key);

            updateFAT();

            if (bFull) {
                return 2;
            }
            if (bError) {
                return 1;
            }
            return 0;
        }

        return 3;
    }

    private int delProcess(String key, String type) {
        String sub = key + ":" + type;
        if (widgets.containsKey(sub)) {
            widgets.put(sub, flagOperating);

            updateFAT();

            delFileORDir(fileRoot + type + fileSign + key);

            widgets.remove(sub);

            updateFAT();

            if (bFull) {
                return 2;
            }
            if (bError) {
                return 1;
            }

            return 0;
        }

        return 3;
    }

    /**
     * Returns null if serialising fails; updateFAT() then skips the write. Entry order follows
     * Hashtable enumeration and carries no meaning.
     */
    private byte[] fat2ByteArray() {
        String key = null;
        byte[] buf = null;

        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(byteOut);

        Enumeration keys = widgets.keys();
        try {
            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                dataOut.writeUTF(key);
                dataOut.writeUTF((String) widgets.get(key));
            }

            buf = byteOut.toByteArray();
        }
        catch (Exception _e) {
        }
        finally {
            close(null, dataOut, null);

            try {
                byteOut.close();
            }
            catch (Exception _e) {
                _e.printStackTrace();
            }

        }

        return buf;
    }

    public final static FileHandler getDefaultFileHandler() {
        return fileInstance;
    }

    public final static StorageHandler getDefaultStorageHandler() {
        return instance;
    }

    /**
     * Creates new DIR on storage and load File in memory from
     * storage.
     */
    private void initFAT() {
        try {
            fileRoot = getAndCreateFileRoot();
        }
        catch (SecurityException e) {
        }

        createDir(fileRoot + "wgt" + fileSign);
        createDir(fileRoot + "zip" + fileSign);
        createDir(fileRoot + "data" + fileSign);
        createDir(fileRoot + "json" + fileSign);
        createDir(fileRoot + "temp" + fileSign);
        createDir(fileRoot + "download" + fileSign);
        createDir(fileRoot + "xml" + fileSign);

        createFolder(fileRoot + "test");

        widgets = new Hashtable();
        errVector = new Vector();

        // A missing index file yields null, and start-up ends with an empty index.
        byte[] file = readFile(fileRoot + fatFileName);

        if (file == null) {
            return;
        }

        byteArray2FAT(file);

        if (errVector == null || errVector.size() <= 0) {
            return;
        }

        checkout();
    }

    /**
     * @param key
     * @param data
     */
    private boolean preaddProcess(String key, Hashtable data) {
        // The size estimate is the key length plus the byte length of every value. (key +
        // "1").length() - 1 equals key.length(). Example: key "abc" with values of 100 and 200
        // bytes gives 303. Free space must be strictly greater, i.e. at least 304 bytes.
        long total = (key + "1").length() - 1;

        Enumeration keys = data.keys();

        while (keys.hasMoreElements()) {
            // Every value in the table must be a byte[]; other types throw ClassCastException
            // here.
            byte[] tmp = (byte[]) data.get(keys.nextElement());
            total += tmp.length;
        }

        // getFreeSize() returns -1 when the wgt folder is missing, which makes the check fail.
        long free = getFreeSize(fileRoot + "wgt" + fileSign);

        if (free > total) {
            return true;
        }

        return false;
    }

    /**
     * A missing file returns null with bError cleared. bError is set only when opening or reading
     * throws.
     */
    private byte[] readFile(String fileName) {
        byte[] file = null;
        FileConnection fc = null;
        InputStream in = null;

        try {
            fc = (FileConnection) Connector.open(fileName);
            if (fc.exists()) {
                in = fc.openInputStream();
                file = new byte[(int) fc.fileSize()];
                in.read(file);
            }

            bError = false;
        }
        catch (Exception _e) {
            bError = true;
        }
        finally {
            close(fc, null, in);
        }

        return file;
    }

    /**
     * When the connection reports less room than file.length, bFull is set and nothing is written.
     * bError is cleared only after a full write. bFull is never cleared here; delFileORDir() and
     * the start of each add reset it.
     */
    private void saveFile(String fileName, byte[] file) {
        FileConnection fc = null;
        OutputStream out = null;

        try {
            fc = (FileConnection) Connector.open(fileName);

            if (fc.exists()) {
                fc.delete();
            }
            if (fc.availableSize() < file.length) {
                // there is no room for this new file...
                bFull = true;
            }
            else {
                fc.create(); // create the file if it doesn't exist

                out = fc.openOutputStream();
                out.write(file, 0, file.length);
                out.flush();

                bError = false;
            }
        }
        catch (Exception _e) {
            bError = true;
        }
        finally {
            close(fc, out, null);
        }
    }

    /**
     * @param key
     * @param data
     */
    private void saveFileORDir(String key, Hashtable data) {
        // Keys or file names with a ".." segment (plain or percent-encoded) are refused so nothing
        // is written outside the key's folder. A refused or failed file sets bError, and the
        // remaining files are still written.
        if (hasParentSegment(key)) {
            bError = true;
            return;
        }

        String dirName = fileRoot + key + fileSign;

        createDir(dirName);

        Enumeration keys = data.keys();
        boolean bWriteError = false;

        while (keys.hasMoreElements()) {
            String file = (String) keys.nextElement();

            if (hasParentSegment(file)) {
                bWriteError = true;
                continue;
            }

            // The search starts at index 1 so a leading "/" does not yield an empty folder name.
            // Example: "img/icons/a.png" creates "img/" and then "img/icons/" before the file is
            // saved.
            int fp = file.indexOf(fileSign, 1);
            while (fp != -1) {
                String dir = file.substring(0, fp);
                
                createDir(dirName + dir + fileSign);

                fp = file.indexOf(fileSign, fp + 1);
            }
           
            byte[] buf = (byte[]) data.get(file);
           
            saveFile(dirName + file, buf);
            bWriteError = bWriteError || bError;
        }
        bError = bWriteError;
    }

    /**
     * Backslashes count as separators and the match ignores case, so "..\x" and "%2E%2E/x" are
     * both caught. The loop runs to start == length, so a trailing empty segment is also checked.
     * Null returns false.
     */
    private boolean hasParentSegment(String name) {
        if (name == null) {
            return false;
        }
        String path = name.replace('\\', '/');
        int start = 0;
        while (start <= path.length()) {
            int end = path.indexOf('/', start);
            if (end == -1) {
                end = path.length();
            }
            String seg = path.substring(start, end).toLowerCase();
            if (seg.equals("..") || seg.equals("%2e%2e") || seg.equals(".%2e")
                    || seg.equals("%2e.")) {
                return true;
            }
            start = end + 1;
        }
        return false;
    }

    private void saveHiddenFile(String fileName, byte[] file) {
        FileConnection fc = null;
        OutputStream out = null;

        try {
            fc = (FileConnection) Connector.open(fileName);

            if (fc.exists()) {
                fc.delete();
            }
            if (fc.availableSize() < file.length) {
                // there is no room for this new file...
                bFull = true;
            }
            else {
                fc.create(); // create the file if it doesn't exist

                // Set after create(), once the file exists.
                fc.setHidden(true);

                out = fc.openOutputStream();
                out.write(file, 0, file.length);
                out.flush();

                bError = false;
            }
        }
        catch (Exception _e) {
            bError = true;
        }
        finally {
            close(fc, out, null);
        }
    }

    /**
     * Rewrites the whole index file on every call. Its outcome also sets bFull and bError, which
     * the callers then report.
     */
    private void updateFAT() {
        byte[] data = fat2ByteArray();

        if (data == null) {
            return;
        }

        saveFile(fileRoot + fatFileName, data);
    }

    /**add a handled Object file to storage.
     *@param data A handled Object of add to storage.
     *@return return 0 if data add successful on storage, 1 if an error occurs,
     *2 if no space is available on storage.
     */
    public int add(Savable data) {
        String key = null;
        Hashtable hash = null;

        try {
            if (data != null) {
                key = data.getKey();
                hash = data.getSubKeyAndData();
            }
        }
        catch (Exception ex) {
        }

        if (key == null || hash == null) {
            return 1;
        }

        return add(key, hash);
    }

    /**
     * add a file to storage
     * @param key file's subkey
     * @param type file's type
     * @param files new file
     * @return return 0 if data add successful on storage. 
     * return 1 if add error occurs.
     * return 2 if no space avaible on storage to store.
     */
    public int add(String key, String type, Hashtable files) {
        checkType(type);

        return addProcess(key, type, files);
    }

    public int add(String key, Hashtable files) {
        return addProcess(key, files);
    }

    /**
     * create a new file or directory
     * @param path file or directory's path
     */
    public boolean createFolder(String path) throws SecurityException {
        FileConnection fc = null;
        boolean rst = false;
        try {
            fc = (FileConnection)Connector.open(path);
            if (path.endsWith("/")) {
                if (!fc.exists()) {
                    fc.mkdir();
                }
            } else {
                if (fc.exists()) {
                    fc.delete();
                }
                fc.create();
            }
            rst = true;
        } catch (SecurityException ex) {throw ex;
        } catch (Exception ex) {
        } finally {
            close(fc, null, null);
        }
        return rst;
    }
    
    /**
     * create multi-level directories
     * @param path Directory name
     */
    public void createMulDir(String path) {
        if (path.length() > 8 && path.startsWith("file:///")) {
            path = path.substring(8);
        }
        int pos = path.indexOf("/");
        if (pos == -1) {
            return;
        }
        
        StringBuffer sb = new StringBuffer("file:///");
        
        while (pos != -1) {
            sb.append(path.substring(0,pos + 1));
            path = path.substring(pos+1);
            pos = path.indexOf("/");
            FileConnection fc = null;
            try {
                fc = (FileConnection) Connector.open(sb.toString());
                if(!fc.exists()) {
                    fc.mkdir();
                }
            }
            catch (Exception ex) {
            }
            finally {
                close(fc, null, null);
            }
        }
    }
    
    /**delete a file.
     * @param node the full path of the file.
     * @return return true if delete successful, false otherwize.
     */
    public boolean delFileORDir(String node) throws SecurityException {
        boolean rst = false;
        FileConnection fc = null;

        try {
            fc = (FileConnection) Connector.open(node);

            if (fc.exists()) {
                if (fc.isDirectory()) {
                    Enumeration files = fc.list();

                    while (files.hasMoreElements()) {
                        delFileORDir("file://" + fc.getPath() + fc.getName()
                                + files.nextElement());
                    }
                }

                fc.delete();
            }
            
            rst = true;
            
            bFull = false;
            bError = false;
        }
        catch (SecurityException ex) {
            throw ex;
        }
        catch (Exception _e) {
            bError = true;
        }
        finally {
            close(fc, null, null);
        }
        return rst;

    }

    /**
     * delete a file
     * @param node the full path of the file
     * @return return true if delete successful, false otherwize.
     */
    public boolean delFileORDirectory(String node) {
        boolean rst = true;
        
        if (node == null || "".equals(node) || node.endsWith("download/")) {
            return rst;
        }
        
        rst = false;
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(node);

            if (fc.exists()) {
                if (fc.isDirectory()) {
                    Enumeration files = fc.list();

                    while (files.hasMoreElements()) {
                        delFileORDirectory("file://" + fc.getPath() + fc.getName() + files.nextElement());
                    }
                }

                fc.delete();
                rst = true;
            }
        }
        catch (SecurityException ex) {
            throw ex;
        }
        catch (Exception _e) {
        }
        finally {
            close(fc, null, null);
        }
        return rst;
    }

    /**delete a file from storage .
     *@param data A Object of delete from storage.
     *@return return 0 if deleteDir successful, 1 if delete error occurs, 3 if data not exists.
     */
    public int delete(Savable data) {
        return delete(data.getKey());
    }


    /**delete a file from storage.
     *@param key file's subkey.
     *@return return 0 delete succeeds, return 1 if delete error occurs, return 3 if file not exists.
     */
    public int delete(String key) {
        return delProcess(key);
    }

    /**delete a file from storage.
     *@param key file's subkey.
     *@return return 0 delete succeeds, return 1 if delete error occurs, return 3 if file not exists.
     */
    public int delete(String key, String type) {
        checkType(type);

        return delProcess(key, type);
    }

    /**clear data on storage. Doing this will make the storage cannot use anymore.  
     */
    public void formatStorage() {
        widgets.clear();

        delFileORDir(fileRoot);

        instance = null;
    }

    /**get file from storage.
     *@param data A Object to be get from storage. 
     *This method will fill his getSubKeyAndData() and getKey() 
     *if the file equal getKey() exists in the storage.
     *@return return 0 if file to be get is on storage, 3 if no such file, 1 if file to be get if handled error. 
     */
    public int get(Savable data) {
        String key = data.getKey();

        if (widgets.containsKey(key)) {
            Hashtable tmp = data.getSubKeyAndData();

            Enumeration keys = tmp.keys();

            while (keys.hasMoreElements()) {
                String subkey = (String) keys.nextElement();
                byte[] buf = get(key, subkey);
                if (buf == null) {
                    return bError ? 1 : 3;
                }
                tmp.put(subkey, buf);
            }

            if (bError) {
                return 1;
            }

            data.setData(tmp);
            return 0;
        }

        return 3;
    }

    /**get file from storage.
     *@param key file's subkey.
     *@param subkey file's ammended subkey.
     */
    public byte[] get(String key, String subkey) {
        // key equal to subkey selects the single-file form written by addProcess(key, data) with
        // one entry.
        if (widgets.containsKey(key)) {
            if (key.equals(subkey)) {
                return readFile(fileRoot + key);
            }

            return readFile(fileRoot + key + fileSign + subkey);
        }

        return null;
    }

    /**
     * get a file from storage
     * @param key The file's name
     * @param type The file's type
     * @param subkey The file's ammended subkey.
     * @return return whether the file is on storage 
     */
    public byte[] get(String key, String type, String subkey) {
        checkType(type);

        String sub = key + ":" + type;
        if (widgets.containsKey(sub)) {
            // Only "wgt" entries are folders, so subkey is used only for that type; other types
            // read the one file fileRoot + type + "/" + key.
            if (type.equals("wgt")) {
                return readFile(fileRoot + type + fileSign + key + fileSign
                        + subkey);
            }
                return readFile(fileRoot + type + fileSign + key);
        }

        return null;
    }

    /**
     * get and create the FileRoot.
     * @return The file's root.
     * @throws SecurityException
     */
    public String getAndCreateFileRoot() throws SecurityException {
        String value = null;
        Vector rootVec = new Vector();
        Enumeration roots = FileSystemRegistry.listRoots();
        while (roots.hasMoreElements()) {
            String rootName = (String) roots.nextElement();
            if (getPath(rootName)) {
                rootVec.addElement(rootName);
            }
        }
        value = createFileRoot(rootVec);
        if (value == null) {

            String photosDir = System.getProperty("fileconn.dir.photos");
            if (photosDir != null) {
                String photosPath = photosDir;
                if (photosDir.length() > 8 && photosDir.startsWith("file:///")) {
                    photosPath = photosDir.substring(8);
                }
                Vector photosVec = new Vector();
                photosVec.addElement(photosPath);
                value = createFileRoot(photosVec);
            }
            if (value == null) {
                for (int i = 0; i < rootVec.size(); i++) {
                    String root = (String) rootVec.elementAt(i);
                    value = createFileRoot(getFolderList("file:///" + root));
                    if (value != null) {
                        break;
                    }
                }

            }
        }
        return value;
    }

    /**Get available size for now.
     *@return return the current available memory (in bytes).
     */
    public long getAvailableSize() {
        return getFreeSize(fileRoot + "test");
    }

    /**get file's connection.
     *@param node A Object whose connection to get.
     *@return The connection self.
     *@throws SecurityException
     *@see javax.microedition.io.Connection
     */
    public FileConnection getFileConnection(String node) throws SecurityException {
        FileConnection fc = null;
        
        try {
            fc = (FileConnection) Connector.open(node);
        }
        catch (SecurityException ex) {
            throw ex;
        }
        catch (Exception _e) {
        }

        return fc;
    }

    /**get all file's in a file path.
     *@param root file's path.
     *@param files In this method to save found files.
     *@return Files in the path.
     *@throws SecurityException
     */
    public Array getFileList(String root, Array files) throws SecurityException {
        FileConnection fc = null;

        try {
            fc = (FileConnection) Connector.open(root);

            if (fc.exists()) {
                Enumeration edir = fc.list();
                while (edir.hasMoreElements()) {
                    String file = root + edir.nextElement();

                    if (!file.endsWith("/")) {
                        files.addElement(file);
                    }
                    else {
                        getFileList(file, files);
                    }
                }
            }
        }
        catch (SecurityException ex) {
            throw ex;
        }
        catch (Exception _e) {
        }
        finally {// close connectionFC
            close(fc, null, null);
        }

        return files;
    }

    /**get all file's and dir's in a file path.
     *@param root file's path.
     *@return Files in the path.
     *@throws SecurityException
     */
    public Vector getFilesList(String root) throws SecurityException {
        Vector vc = new Vector();
        FileConnection fc = null;
        try {
            if (root != null && root.length() > 0) {
                if (!root.startsWith("file:///")) {
                    root = "file:///" + root;
                }

                fc = (FileConnection) Connector.open(root);

                if (fc.exists()) {
                    vc.addElement("...");

                    Enumeration edir = fc.list();
                    while (edir.hasMoreElements()) {
                        String nc = root + edir.nextElement();
                        vc.addElement(nc.substring(8));
                    }
                }
            }
        }catch (SecurityException ex) {
            throw ex;
        }
        catch (Exception _e) {
        }
        finally {
            // close connectionFC
            close(fc, null, null);
        }
        return vc;
    }

    /**get all dir's in a file path.
     *@param root file's path.
     *@return Dir's in the path.
     *@throws SecurityException
     */
    public Vector getFolderList(String root) throws SecurityException {
        Vector vc = new Vector();
        FileConnection fc = null;
        try {
            if (root != null && root.length() > 0) {
                if (!root.startsWith("file:///")) {
                    root = "file:///" + root;
                }

                fc = (FileConnection) Connector.open(root);

                if (fc.exists()) {
                    Enumeration edir = fc.list();
                    while (edir.hasMoreElements()) {
                        String node = root + edir.nextElement();

                        if (node.endsWith("/")) {
                            vc.addElement(node.substring(8));
                        }
                    }
                }
            }
        }catch (SecurityException ex) {
            throw ex;
        }
        catch (Exception _e) {
        }
        finally {
            // close connectionFC
            close(fc, null, null);
        }
        return vc;
    }
    
    /**get available size in a path.
     *@param path A path to search.
     *@return The available size now in the path(in bytes).
     *@throws SecurityException
     */
    public long getFreeSize(String path) throws SecurityException {
        FileConnection fc = null;
        long size = -1;
        try {
            fc = (FileConnection) Connector.open(path);

            if (fc.exists()) {
                size = fc.availableSize();
            }
        }
        catch (SecurityException ex) {
            throw ex;
        }
        catch (Exception _e) {
        }
        finally {
            close(fc, null, null);
        }
        return size;
    }

    public boolean getPath(String rootName) {
            if (rootName.indexOf(":") > -1) {
                return true;
            }
            return false;
    }

    /**get the fileRoot name.
     *@return The fileRoot name.
     */
    public String getRoot() {
        return fileRoot;
    }

    /**get all file's and dir's in File System Root Path.
     *@return Files and dir's in the File System Root Path.
     *@throws SecurityException
     */
    public Vector getRoots() throws SecurityException {
        Vector vc = new Vector();

        Enumeration enume = FileSystemRegistry.listRoots();

        while (enume.hasMoreElements()) {
            String root = (String) enume.nextElement();
            if (getPath(root)) {
                if (root.endsWith("/")) {
                    vc.addElement(root);
                }
            }
        }
        return vc;
    }

    /**check weather the file represent by key&type exist weather in the storage.
     *@param key file's subkey
     *@param type file's type.
     *@return true if exist. false otherwize.
     */
    public boolean isContainKey(String key, String type) {
        // Checks the index only, not whether the files exist.
        checkType(type);
        key += ":" + type;
        return widgets.containsKey(key);
    }

    /**check weather the file represent by the key & subkey exists on storage.
     *@param key file's subkey
     *@param type file's type.
     *@param subkey file's subkey.
     *@return true if the file represent by subkey & type & subkey exist on storage , otherwise return false.
     */
    public boolean isContainsubKey(String key, String type, String subkey) {
        checkType(type);

        // Checks the file system only, not the index.
        if (type.equals("wgt")) {
            return isExist(fileRoot + type + fileSign + key + fileSign
                    + subkey);
        }
            return isExist(fileRoot + type + fileSign + key);
    }

    /**
     * check the file represent by node weather exist.
     * @param node The file's full path whose existence to check.
     * @return true if file represent by node exist. else return false otherwise.
     * @throws SecurityException
     */
    public boolean isExist(String node) throws SecurityException {
        FileConnection fc = null;
        boolean bEx = false;

        try {
            fc = (FileConnection) Connector.open(node);

            if (fc.exists()) {
                bEx = true;
            }
        }
        catch (SecurityException ex) {
            throw ex;
        }
        catch (Exception _e) {
        }
        finally {
            close(fc, null, null);
        }
        return bEx;
    }

    /**list all the file in the storage of the type.
     *@param type The type to list
     *@return files in the type.
     */
    public Vector list(String type) {
        checkType(type);

        Vector rst = new Vector();

        Enumeration keys = widgets.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();

            // Returns only the key part before the first ":", and skips keys starting with resId.
            if (key.endsWith(":" + type) && !key.startsWith(resId)) {
                rst.addElement(key.substring(0, key.indexOf(":")));
            }
        }

        return rst;
    }

    /**
     * Read the file at a path.
     * 
     * @param node
     *                Need to read path.
     * @return the File array, or if <code>node</code> is a dir return null.
     * @see #readFileStream(FileConnection)
     * @throws SecurityException
     */
    public byte[] readFileArray(String node) throws SecurityException {
        byte[] file = null;
        InputStream in = null;
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(node);

            if (fc.exists()) {
                if (!fc.isDirectory()) {
                    in = fc.openInputStream();
                    file = new byte[(int) fc.fileSize()];
                    in.read(file);
                }
            }
        }
        catch (SecurityException ex) {
            throw ex;
        }
        catch (Exception _e) {
        }
        finally {
            close(fc, null, in);
        }

        return file;
    }

    /**
     * Open an input stream on a file.
     * 
     * @param fc
     */
    public InputStream readFileStream(FileConnection fc)
            throws SecurityException {
        InputStream is = null;
        try {
            if (fc.exists()) {
                if (!fc.isDirectory()) {
                    is = fc.openInputStream();

                }
            }
        }catch (SecurityException ex) {
            throw ex;
        }
        catch (Exception _e) {
        }
        return is;
    }

    /**set new root to the storage.
     *@param fileRoot The new Root to set.
     */
    public void setRoot(String fileRoot) {
        this.fileRoot = fileRoot;
    }

    /**
     * write a file,otherwize create a new file for writting .
     * @param key="file path".file writting into
     * @param file = data writting
     * @return the number of bytes written on success, -1 on failure.
     * @throws SecurityException
     */
    public int writeCommenFileFormEnd(String key, byte[] file)
            throws SecurityException {
        int length = -1;
        FileConnection fc = null;
        OutputStream out = null;
        try {
            long header = 0;
            fc = (FileConnection) Connector.open(key);
            if (fc.exists()) {
                header = fc.fileSize();
            } else {
                fc.create(); // create the file if it doesn't exist
            }
            out = fc.openOutputStream(header);
            out.write(file);
            out.flush();
            length = file.length;
        } catch (SecurityException ex) {
            throw ex;
        } catch (Exception _e) {
        } finally {
            close(fc, out, null);
        }
        return length;
    }
    
    /**
     * write a file,if the file exits the file will be rewrited... 
     * @param file_path
     * @param _file_content
     * @return true if success, false otherwize.
     * @throws SecurityException
     */
    public boolean writeFile(String file_path, byte[] _file_content)
            throws SecurityException {
        FileConnection fc = null;
        OutputStream out = null;

        try {
            fc = (FileConnection) Connector.open(file_path);

            if (fc.exists()) {
                fc.delete();
            }
            fc.create(); // create the file if it doesn't exist

            out = fc.openOutputStream();
            out.write(_file_content);
            out.flush();

            return true;
        }
        catch (SecurityException ex) {
            throw ex;
        }
        catch (Exception _e) {
            try {
                if (fc != null && fc.exists()) {
                    fc.delete();
                }
            }
            catch (IOException _ig) {
            }
        }
        finally {
            close(fc, out, null);
        }
        return false;
    }

    /**
     * write a file,otherwize create a new file for writting .
     * @param node The file's path to read.
     * @param file Data to write. 
     * @return true if successfully, false otherwise.
     * @throws SecurityException
     */
    public boolean writeFileFormEnd(String node, byte[] file)
            throws SecurityException {
        FileConnection fc = null;
        OutputStream out = null;
        boolean success = false;
        try {
            long header = 0;
            fc = (FileConnection) Connector.open(node);
            if (fc.exists()) {
                header = fc.fileSize();
            }else {
            	fc.create();    //create the file if it doesn't exist
            }
            out = fc.openOutputStream(header);
            out.write(file);
            out.flush();
            success = true;
        }
        catch (SecurityException ex) {
            throw ex;
        }
        catch (Exception _e) {
        }
        finally {
            close(fc, out, null);
        }
        return success;
    }
}
