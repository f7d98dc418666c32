/*
 * Holds one download task's settings and progress as public fields, and turns them to and from
 * bytes for storage. The static deserialize and the instance read decode the same fixed sequence
 * of twenty values, which serialize and write produce. All four must list the fields in the same
 * order and types, or every later value is read from the wrong offset. Strings go through writeUTF
 * after nulls are replaced by empty text, so a null field comes back as an empty string. getKey
 * picks the storage table from downloadFlag.
 */
package com.huawei.ability.download;

import com.huawei.ability.rms.Storable;
import com.huawei.ability.storage.Externalizable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Fields outside the stream, such as canControl, hasFreeStorage, the two failure flags and
 * downloadFlag, are not saved. They keep their initial values on an instance rebuilt by
 * deserialize or read.
 */
public class DownLoadTaskInfo implements Storable, Externalizable {

    public static final int START_LEVEL_NONE = -1;

    public static final int START_LEVEL_NORMAL = 1;

    public static final int START_LEVEL_HIGH = 2;

    public static final int NORMAL_DOWNLOAD_FLAG = 0;

    public static final int OFFLINE_STREAM_FLAG = 1;

    public String account = "";

    public boolean canControl = true;

    public int taskID = 0;

    public String showName = "";

    public String fileUrl = "";

    public String url = "";

    /**
     * State codes run from 1 to 6; the state field starts at 0 until set, which matches none of
     * them.
     */
    public static final int DOWNLOADING = 1;

    public static final int DOWNLOAD_PAUSE = 2;

    public static final int DOWNLOAD_FAILED = 3;

    public static final int DOWNLOAD_TIMER = 4;

    public static final int DOWNLOAD_WAITING = 5;

    public static final int DOWNLOAD_FINISHED = 6;

    public int state;

    public int percent = 0;

    public String playUrl = "";

    public int reStartLevel = START_LEVEL_NONE;

    public boolean hasFreeStorage = true;

    public boolean downloadFailedForPostfix = false;

    public boolean isFailedForCard = false;

    public long startTime = 0;

    public long usedTime = 0;

    public long size = 0;
    
    public int sid = 0;
    
    public String notifyURI = "";
    
    public long downloadSize = 0;
    
    public String finishUrl = "";
    
    public String musicID = "";
    
    public String lyricurl = "";
    
    public String picurl = "";
    
    public long musicTime = 0;
    
    /*
     * 0: normal download  , 1: offline stream
     */
    public int downloadFlag = NORMAL_DOWNLOAD_FLAG;

    public DownLoadTaskInfo() {
    }

    /**
     * Builds a new instance from bytes made by serialize, reading values in the same order as
     * read. A buffer cut short makes a read throw EOFException, an IOException, before any
     * instance is returned.
     */
    public static DownLoadTaskInfo deserialize(byte buffer[]) throws IOException {
        ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
        DataInputStream dis = new DataInputStream(bis);
        DownLoadTaskInfo info = new DownLoadTaskInfo();
        info.account = dis.readUTF();
        info.taskID = dis.readInt();
        info.sid = dis.readInt();
        info.notifyURI = dis.readUTF();
        info.showName = dis.readUTF();
        info.fileUrl = dis.readUTF();
        info.url = dis.readUTF();
        info.state = dis.readInt();
        info.percent = dis.readInt();
        info.startTime = dis.readLong();
        info.usedTime = dis.readLong();
        info.size = dis.readLong();
        info.playUrl = dis.readUTF();
        info.finishUrl = dis.readUTF();
        info.downloadSize = dis.readLong();
        info.reStartLevel = dis.readInt();
        info.musicID = dis.readUTF();
        info.lyricurl = dis.readUTF();
        info.picurl = dis.readUTF();
        info.musicTime = dis.readLong();
        dis.close();
        bis.close();
        return info;
    }

    /**
     * Any downloadFlag other than NORMAL_DOWNLOAD_FLAG (0) selects the offline stream table, so
     * tasks of the two kinds are stored apart.
     */
    public String getKey() {
        return (downloadFlag == NORMAL_DOWNLOAD_FLAG ? "DownLoadTaskTable"
                : "OfflineStreamTaskTable");
    }

    public int getSid() {
        return sid;
    }

    /**
     * Fills this existing instance from a stream positioned at a record written by write. It reads
     * exactly the values write emits and leaves the stream just after the last long.
     */
    public void read(DataInputStream dis) throws IOException {
        account = dis.readUTF();
        taskID = dis.readInt();
        sid = dis.readInt();
        notifyURI = dis.readUTF();
        showName = dis.readUTF();
        fileUrl = dis.readUTF();
        url = dis.readUTF();
        state = dis.readInt();
        percent = dis.readInt();
        startTime = dis.readLong();
        usedTime = dis.readLong();
        size = dis.readLong();
        playUrl = dis.readUTF();
        finishUrl = dis.readUTF();
        downloadSize = dis.readLong();
        reStartLevel = dis.readInt();
        musicID = dis.readUTF();
        lyricurl = dis.readUTF();
        picurl = dis.readUTF();
        musicTime = dis.readLong();
    }

    /**
     * Produces the same byte layout as write, into a fresh array. Each writeUTF stores a two-byte
     * length before the text, so a string whose encoded form exceeds 65535 bytes makes it throw
     * UTFDataFormatException.
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeUTF(account == null ? "" : account);
        dos.writeInt(taskID);
        dos.writeInt(sid);
        dos.writeUTF(notifyURI == null ? "" : notifyURI);
        dos.writeUTF(showName == null ? "" : showName);
        dos.writeUTF(fileUrl == null ? "" : fileUrl);
        dos.writeUTF(url == null ? "" : url);
        dos.writeInt(state);
        dos.writeInt(percent);
        dos.writeLong(startTime);
        dos.writeLong(usedTime);
        dos.writeLong(size);
        dos.writeUTF(playUrl == null ? "" : playUrl);
        dos.writeUTF(finishUrl == null ? "" : finishUrl);
        dos.writeLong(downloadSize);
        dos.writeInt(reStartLevel);
        dos.writeUTF(musicID == null ? "" : musicID);
        dos.writeUTF(lyricurl == null ? "" : lyricurl);
        dos.writeUTF(picurl == null ? "" : picurl);
        dos.writeLong(musicTime);
        // Closing the data stream flushes it into bos before toByteArray copies the bytes out.
        dos.close();
        bos.close();
        return bos.toByteArray();
    }

    public void setSid(int sid) {
        this.sid = sid;
        
    }

    /**
     * Writes this task onto a caller-owned stream without closing it, so several records can
     * follow one another; read must consume them in this order.
     */
    public void write(DataOutputStream dos) throws IOException {
        dos.writeUTF(account == null ? "" : account);
        dos.writeInt(taskID);
        dos.writeInt(sid);
        dos.writeUTF(notifyURI == null ? "" : notifyURI);
        dos.writeUTF(showName == null ? "" : showName);
        dos.writeUTF(fileUrl == null ? "" : fileUrl);
        dos.writeUTF(url == null ? "" : url);
        dos.writeInt(state);
        dos.writeInt(percent);
        dos.writeLong(startTime);
        dos.writeLong(usedTime);
        dos.writeLong(size);
        dos.writeUTF(playUrl == null ? "" : playUrl);
        dos.writeUTF(finishUrl == null ? "" : finishUrl);
        dos.writeLong(downloadSize);
        dos.writeInt(reStartLevel);
        dos.writeUTF(musicID == null ? "" : musicID);
        dos.writeUTF(lyricurl == null ? "" : lyricurl);
        dos.writeUTF(picurl == null ? "" : picurl);
        dos.writeLong(musicTime);
    }
}
