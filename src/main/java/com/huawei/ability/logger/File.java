/*
 * Wraps one file connection and its output stream so logger code can write byte arrays, read the
 * size, rename and close them as a unit; FileSystem's open methods fill both fields through the
 * setters before handing the object out.
 */
package com.huawei.ability.logger;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.file.FileConnection;

public class File {
    private FileConnection fileConnection;
    private OutputStream fileOutputStream;
    
    /**
     * Closes the stream before the connection and nulls each one, so a repeated close finds
     * nothing left to close.
     */
    public void close(){
        try {
            if (fileOutputStream != null) {
                fileOutputStream.close();
                fileOutputStream = null;
            }
            if (fileConnection != null) {
                fileConnection.close();
                fileConnection = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }
    public FileConnection getFileConnection() {
        return fileConnection;
    }
    public OutputStream getFileOutputStream() {
        return fileOutputStream;
    }
    public void reName(String name) {
        try {
            fileConnection.rename(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void setFileConnection(FileConnection fileConnection) {
        this.fileConnection = fileConnection;
    }
    public void setFileOutputStream(OutputStream fileOutputStream) {
        this.fileOutputStream = fileOutputStream;
    }
    /**
     * An IOException from fileSize is printed and reported as size 0.
     */
    public long size(){
        long size = 0;
        try {
            size = fileConnection.fileSize();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }
    /**
     * Flushes after every write so each entry reaches the file at once; any exception, including a
     * null stream, is printed and swallowed.
     */
    public void write(byte[] b){
        try {
            fileOutputStream.write(b);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
