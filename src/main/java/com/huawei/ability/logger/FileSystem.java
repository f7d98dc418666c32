/*
 * Static helpers over JSR-75 FileConnection, jar resources and RMS record stores: they create,
 * test and delete paths, load images, and open output files and input streams. Each helper opens
 * its own connection and reports failure as false or null after printing the stack trace; only
 * openInputStream and rmsRead throw. openFile and openAddFile pass their connection and stream to
 * a File, which the caller then closes. isDirExists can also change Log's directory when it finds
 * a marker file.
 */
package com.huawei.ability.logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class FileSystem {

    private FileSystem() {
    }

    /**
     * Opens READ_WRITE because mkdir needs write access; mkdir runs only when the path is not
     * already a directory, and the connection is closed in finally either way.
     */
    public static void createDir(String dir) {
        FileConnection fileCon = null;
        try {
            fileCon = (FileConnection) Connector.open(dir,
                    Connector.READ_WRITE);
            if (!fileCon.isDirectory()) {
                fileCon.mkdir();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileCon != null) {
                try {
                    fileCon.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Deletes the target at the URL; an IOException, as JSR-75 raises for a missing target, is
     * printed and not rethrown.
     */
    public static void delete(String fName) {
        try {
            FileConnection fc = (FileConnection) Connector.open(fName,
                    Connector.READ_WRITE);
            if (fc != null) {
                fc.delete();
                fc.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when the path both exists and is a directory; any open failure yields false.
     */
    public static boolean isDir(String dir) {
        boolean isDir = false;

        FileConnection fileCon = null;
        try {
            fileCon = (FileConnection) Connector.open(dir,
                    Connector.READ_WRITE);

            if (fileCon.exists() && fileCon.isDirectory()) {
                isDir = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileCon != null) {
                try {
                    fileCon.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        return isDir;
    }

    /**
     * Expects dir to end with '/', because the marker name is built by dropping the last
     * character; both connections are closed in finally.
     */
    public static boolean isDirExists(String dir) {
        boolean isExists = false;
        FileConnection fileCon = null;
        FileConnection logFileCon = null;
        try {
            fileCon = (FileConnection) Connector.open(dir,
                    Connector.READ_WRITE);
            if (fileCon.exists() && fileCon.isDirectory()) {
                isExists = true;
            } else {
                // A marker file named like the directory plus ".txt" also counts
                logFileCon = (FileConnection) Connector.open(dir.substring(0,
                        dir.length() - 1)
                        + ".txt", Connector.READ_WRITE);
                if (logFileCon.exists()) {
                    Log.setLogDir(dir.substring(0, dir.lastIndexOf('/', dir.length() - 2) + 1));
                    isExists = true;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileCon != null) {
                    fileCon.close();
                }
                if (logFileCon != null) {
                    logFileCon.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return isExists;
    }

    /**
     * Opens read-only just to ask exists(); an IOException, as for a malformed or inaccessible
     * URL, counts as not existing.
     */
    public static boolean isFileExists(String fileName) {
        boolean isExists = false;
        FileConnection fileCon = null;
        try {
            fileCon = (FileConnection) Connector.open(fileName,
                    Connector.READ);
            isExists = fileCon.exists();
        } catch (IOException e) {
            e.printStackTrace();
            isExists = false;
        }

        return isExists;
    }

    public static boolean isResFileExists(String resFileName) {
        boolean isExists = false;
        InputStream is = null;
        try {

            // The leading slash makes getResourceAsStream resolve the name from the jar root
            // instead of relative to this class's package.
            String file = "/" + resFileName;
            is = FileSystem.class.getResourceAsStream(file);
            if (is != null) {
                isExists = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isExists;
    }

    /**
     * Returns null when the file is missing or when reading or decoding it throws IOException; the
     * stream and connection are closed in finally.
     */
    public static Image loadImage(String fName) {

        Image image = null;
        FileConnection fileCon = null;
        InputStream is = null;

        try {
            fileCon = (FileConnection) Connector.open(fName);
            if (fileCon.exists()) {
                is = fileCon.openInputStream();
                image = Image.createImage(is);
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fileCon != null) {
                    fileCon.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return image;
    }

    /**
     * Uses the same root-relative lookup as isResFileExists; the result is null when the resource
     * is absent or decoding fails.
     */
    public static Image loadResImage(String resImageName) {
        Image image = null;
        InputStream is = null;

        try {
            String s = "/" + resImageName;
            is = FileSystem.class.getResourceAsStream(s);
            if (is != null) {
                image = Image.createImage(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return image;
    }

    /**
     * Prepares a file for appending: a new file is written from its start, while an existing one
     * is read back and copied through an output stream that starts at offset 0, leaving that
     * stream just past the old content.
     */
    public static File openAddFile(String fName) {
        File myfile = new File();
        FileConnection fileCon = null;
        OutputStream os = null;
        try {
            fileCon = (FileConnection) Connector.open(fName,
                    Connector.READ_WRITE);
            if (!fileCon.exists()) {
                fileCon.create();
                os = fileCon.openOutputStream();

            } else {
                // Rewrite the existing content so later writes follow it
                InputStream is = fileCon.openInputStream();
                os = fileCon.openOutputStream();
                int offset = 0;
                // read may return fewer bytes than requested, so offset accumulates until all
                // fileSize bytes are in content.
                int size = (int) fileCon.fileSize();
                byte[] content = new byte[size];
                while (offset < size) {
                    int n = is.read(content, offset, size - offset);
                    if (n == -1) {
                        break;
                    }
                    // Each chunk is written back as soon as it is read: a 1,500-byte file read as
                    // 1,024 and then 476 bytes leaves the stream at byte 1,500 and offset equal to
                    // size.
                    os.write(content, offset, n);
                    offset += n;
                }
                if (is != null) {
                    is.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when the connection or stream was never set; otherwise both handles go to the File,
        // which closes them later.
        if (fileCon == null || os == null) {
            myfile = null;
        } else {
            myfile.setFileConnection(fileCon);
            myfile.setFileOutputStream(os);
        }

        return myfile;
    }

    /**
     * Unlike openAddFile, the output stream starts at offset 0 over any existing content, so new
     * writes overwrite the file's first bytes.
     */
    public static File openFile(String fName) {
        File myFile = new File();
        FileConnection fileCon = null;
        OutputStream os = null;
        try {

            fileCon = (FileConnection) Connector.open(fName,
                    Connector.READ_WRITE);
            if (!fileCon.exists()) {
                fileCon.create();
            }
            os = fileCon.openOutputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fileCon == null || os == null) {
            myFile = null;
        } else {
            myFile.setFileConnection(fileCon);
            myFile.setFileOutputStream(os);
        }
        return myFile;
    }

    public static InputStream openInputStream(String fName) throws IOException {
        InputStream is = null;

        if (fName.startsWith("file://")) {
            String file = fName.substring("file://".length());
            String s = "/" + file;
            is = Object.class.getResourceAsStream(s);
            if (is == null) {
                is = rmsRead(file);
            }
        } else {
            is = Connector.openInputStream(fName);
        }

        return is;
    }

    /**
     * Opens the store without creating it and returns only the first record the enumeration
     * yields; with a null comparator RMS defines no order, so in a multi-record store which record
     * that is stays unspecified.
     */
    public static InputStream rmsRead(String f_name) throws IOException {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(f_name, false, 0, false);


            RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
            if (enumeration.hasNextElement()) {

                byte[] record = enumeration.nextRecord();
                return new ByteArrayInputStream(record);
            }

        } catch (RecordStoreNotFoundException e) {
            // no such record store: nothing to read
        } catch (Exception e) {
            // Other failures become an IOException that carries the store name plus the original
            // class and message; finally still closes the store.
            throw new IOException("Recordstore read failed for " + f_name + ". " + e.getClass().getName() + ": " + e.getMessage());
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when the store does not exist or holds no records.
        return null;
    }
}
