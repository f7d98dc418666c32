/*
 * Downloads one task's URL over HTTP into a temporary file on the device file system, resuming
 * from a byte offset when the task already has progress, and reports the outcome through a
 * DownLoadThreadListener. A constructor normalises the URL and picks the temporary path, and
 * setHttpPreview, if used, must run before start because download reads tempFileName. run
 * validates the URL and calls download, which writes the body in 512-byte blocks while updating
 * the shared DownLoadTaskInfo progress fields. For downFlag tasks, download then waits out
 * playback of the same task, picks a non-clashing final name and encrypts the temp file into it.
 * cancelTask and setNeedRun clear isNeedRun, which the copy loop checks after each block.
 */
package com.huawei.ability.download;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.encrypt.FileEncrypt;
import com.huawei.ability.filemanager.FileBrowserManager;
import com.huawei.ability.utils.Properties;
import com.huawei.ability.utils.ResourceStreamUtil;
import com.huawei.ability.utils.TimeFormat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

public class DownLoadThread extends Thread implements HttpListener {
  public static final String HTTP_PREVIEW_DIR = "";
  public static final String TAG = "DownLoadThread";
  /**
   * Compared with the server's resultCode header exactly, trailing space included; either match
   * reports code "9" instead of the HTTP status.
   */
  private static final String INVALID_URL = "1998 ";
  private static final String INVALID_PURCHASE = "10007 ";
  private static final int MAX_SIZE = 1024;

  /**
   * Working URL that run validates and download opens, copied from taskInfo.url after the
   * constructor's normalisation.
   */
  private String tempUrl;
  /**
   * Path the bytes are written to; download may cut a trailing extension from it, and
   * setHttpPreview appends a time suffix.
   */
  private String tempFileName;

  private String fileName;
  private DownLoadTaskInfo taskInfo;
  private DownLoadThreadListener listener;
  public String httpPreviewFileName;
  /**
   * False only while download holds connections or streams; the innermost finally of download sets
   * it back to true even if closing fails.
   */
  public boolean isClosedStream = true;
  private boolean isHttpPreview = false;
  public boolean finish;
  /**
   * 0 for the task constructor, caller-supplied for the URL constructor; the value 1 makes
   * download refuse bodies over 50 KB that are not .lrc files.
   */
  private int type;
  private int tempType;
  /**
   * When true, a finished download is given a deduplicated final name and encrypted into it; when
   * false the bytes stay in tempFileName.
   */
  private boolean downFlag = false;
  private long endTime = 0;
  /**
   * Cleared by cancelTask or setNeedRun(false); the copy loop checks it after each block and
   * stops, leaving the partial file and downloadSize for a later resume.
   */
  private boolean isNeedRun = true;
  private boolean isFromOMA = false;
  /**
   * Set when run starts; every usedTime update in this class measures from here.
   */
  private long startTime = 0;
  /**
   * Filled by getRealUrl from an installNotifyURI element.
   */
  private String notifyURI;

  public DownLoadThread(DownLoadTaskInfo taskInfo, DownLoadThreadListener listener, boolean downFlag) {

    if (taskInfo.url.length() < 7) {
      taskInfo.url = "http://" + taskInfo.url;
    }
    taskInfo.url = new StringBuffer().append(taskInfo.url.substring(0, 4).toLowerCase())
        .append(taskInfo.url.substring(4)).toString();
    this.downFlag = downFlag;
    this.taskInfo = taskInfo;
    this.taskInfo.state = DownLoadTaskInfo.DOWNLOADING;
    tempUrl = taskInfo.url;
    fileName = (this.taskInfo.showName);
    // The temp file sits in the same folder as fileUrl, named tempPrefix plus showName, so the
    // later encrypt writes the final file into that folder too.
    if (downFlag) {
      tempFileName = this.taskInfo.fileUrl.substring(0, this.taskInfo.fileUrl.lastIndexOf('/') + 1)
          + DataHandler.tempPrefix + fileName;
    } else {
      tempFileName = this.taskInfo.fileUrl;
    }
    this.listener = listener;
    type = 0;
  }

  /**
   * Builds a bare task for a URL with no stored progress; the temp file is named after the task ID
   * under the download path, and the task state is not set here.
   */
  public DownLoadThread(String url, int type, int taskID, DownLoadThreadListener listener) {
    if (url.length() < 7) {
      url = "http://" + url;
    }
    url = new StringBuffer().append(url.substring(0, 4).toLowerCase()).append(url.substring(4)).toString();
    taskInfo = new DownLoadTaskInfo();
    taskInfo.url = url;
    taskInfo.taskID = taskID;

    tempUrl = taskInfo.url;
    tempFileName = DataHandler.downloadPath + HTTP_PREVIEW_DIR + DataHandler.tempPrefix + taskID;
    this.type = type;
    this.listener = listener;
  }

  private String dealWithTimeStamp() {
    return TimeFormat.getNowTime(TimeFormat.TIME_REGULAR);
  }

  // fetch distinctive data from xml response
  private String getRealUrl(byte[] data, boolean isOMA) {
    String url = null;
    String tempStr = "<objectURI>";
    String tempStr2 = "</objectURI>";
    if (data != null && data.length != 0) {
      // receive response handle
      String tempData = new String(data);
      // Plain responses: the URL is the text between the first two double quotes after the first
      // "href=".
      if (!isOMA) {
        int poss = tempData.indexOf("href=");
        if (poss != -1) {
          tempStr = tempData.substring(poss);
          tempStr2 = tempStr.substring(tempStr.indexOf("\"") + 1);
          url = tempStr2.substring(0, tempStr2.indexOf("\""));
        }
      } else {
        // fetch OMAClient version
        if (tempData.indexOf("DDVersion=\"2.0\"") != -1) {
          // Version 2.0 descriptors carry the URL in a server element instead of objectURI.
          tempStr = "<server>";
          tempStr2 = "</server>";
        }
        int possStr = tempData.indexOf(tempStr);
        if (possStr != -1) {
          // Takes the text between the opening tag and the first closing tag; the notify URI is
          // read only when a URL was found. Null or empty data, or no marker, yields null.
          url = tempData.substring((possStr + tempStr.length()), tempData.indexOf(tempStr2));
          possStr = tempData.indexOf("<installNotifyURI>");
          if (possStr != -1) {
            tempStr = "<installNotifyURI>";
            tempStr2 = "</installNotifyURI>";
            notifyURI = tempData.substring(possStr + tempStr.length(), tempData.indexOf(tempStr2));
          }
        }
      }
    }
    return url;

  }

  private void tempUrlHandler() {
    if (tempUrl != null) {
      char[] tempChars = new char[tempUrl.length()];
      char[] chars = new char[tempChars.length];

      int charCounts = 0;
      tempUrl.getChars(0, tempUrl.length(), tempChars, 0);
      // Starting at 6 keeps i - 4 in range; the first six characters are copied unchanged below.
      for (int i = 6; i < tempChars.length; i++) {
        if (!(tempChars[i - 4] == '&' && tempChars[i - 3] == 'a' && tempChars[i - 2] == 'm' && tempChars[i - 1] == 'p' && tempChars[i] == ';')
            && !(tempChars[i - 3] == '&' && tempChars[i - 2] == 'a' && tempChars[i - 1] == 'm' && tempChars[i] == 'p' && tempChars[i + 1] == ';')
            && !(tempChars[i - 2] == '&' && tempChars[i - 1] == 'a' && tempChars[i] == 'm' && tempChars[i + 1] == 'p' && tempChars[i + 2] == ';')
            && !(tempChars[i - 1] == '&' && tempChars[i] == 'a' && tempChars[i + 1] == 'm'
                && tempChars[i + 2] == 'p' && tempChars[i + 3] == ';')) {
          chars[charCounts] = tempChars[i];
          charCounts++;
        }
      }
      StringBuffer resultUrl = new StringBuffer();
      resultUrl.append(tempUrl.substring(0, 6));

      for (int i = 0; i < chars.length; i++) {
        resultUrl.append(chars[i]);
      }

      tempUrl = resultUrl.toString().trim();
    }
  }

  /**
   * Stops the copy loop through isNeedRun and adds the time since run started to usedTime; it
   * always returns true and does not close the connection itself.
   */
  public boolean cancelTask() {
    isNeedRun = false;
    endTime = System.currentTimeMillis();
    taskInfo.usedTime += (endTime - startTime);
    return true;
  }

  public DownLoadTaskInfo getTaskInfo() {
    return taskInfo;
  }

  public String getTempFileName() {
    return tempFileName;
  }

  @Override
  public void onError(int code, String message) {
  }

  @Override
  public void onFinish(byte[] data, int type) {
  }

  @Override
  public void onProgress(int downloadLength) {
  }

  @Override
  public void onSetSize(int fileSize) {

  }

  public void renameFinish(String name) {
    String targetFileName = new StringBuffer().append(DataHandler.downloadPath).append(name).toString();
  }

  @Override
  public void run() {
    int flag = 0;

    startTime = System.currentTimeMillis();
    do {
      if (tempUrl == null) {
        flag = -1;
        if (this.listener != null) {
          listener.onDownFinished(false, "8", taskInfo.taskID, null);
        }
      } else {
        if (tempUrl.trim().length() > 7) {
          if (tempUrl.trim().startsWith("http://")) {
            flag = download();
          } else {
            flag = -1;
            if (this.listener != null) {
              listener.onDownFinished(false, "8", taskInfo.taskID, null);
            }
          }

        } else {
          flag = -1;
          if (this.listener != null) {
            listener.onDownFinished(false, "8", taskInfo.taskID, null);
          }
        }
      }
    } while (flag > 0);
  }

  public void setHttpPreview(boolean isHttpPreview) {
    this.isHttpPreview = isHttpPreview;
    // The suffix uses the 12-hour clock fields, e.g. 3:07:09.045 pm appends "3_7_9_45"; call this
    // before start, as download reads tempFileName.
    if (isHttpPreview) {
      Calendar c = Calendar.getInstance();
      tempFileName += c.get(Calendar.HOUR) + "_" + c.get(Calendar.MINUTE) + "_" + c.get(Calendar.SECOND) + "_"
          + c.get(Calendar.MILLISECOND);
    }
  }

  public void setNeedRun(boolean isNeedRun) {
    this.isNeedRun = isNeedRun;
  }

  // returns -1 when the request or the target storage was rejected, 0 otherwise
  private int download() {
    long fileSize = 0;
    byte[] data = new byte[0];

    FileConnection fc = null;
    OutputStream os = null;
    HttpConnection con = null;
    InputStream is = null;

    try {
      this.isClosedStream = false;
      // The true argument asks for timeout exceptions, which end in the catch block below.
      con = (HttpConnection) Connector.open(tempUrl, Connector.READ_WRITE, true);
      con.setRequestProperty("Accept", "*/*");

      con.setRequestProperty("Content-Type", "text/xml");
      con.setRequestProperty("x-hw-modle-id", "");
      con.setRequestProperty("timestamp", dealWithTimeStamp());

      // Resumes from the bytes already on disk: downloadSize 1000 and size 5000 request
      // "bytes=1000-5000"; without both values the whole body is requested.
      if (taskInfo.downloadSize > 0 && taskInfo.size > 0) {
        con.setRequestProperty("Range", "bytes=" + taskInfo.downloadSize + "-" + taskInfo.size);
      }

      int response = con.getResponseCode();

      taskInfo.canControl = true;

      // Any status other than 200 or 206 ends the attempt with -1; elapsed time is added to
      // usedTime only on the path that does not report "9".
      if ((response != HttpConnection.HTTP_OK) && (response != HttpConnection.HTTP_PARTIAL)) {
        // response code
        String resultCode = con.getHeaderField("resultCode");
        if (resultCode != null && (resultCode.equals(INVALID_URL) || resultCode.equals(INVALID_PURCHASE))) {
          listener.onDownFinished(false, "9", taskInfo.taskID, null);
        } else {
          endTime = System.currentTimeMillis();
          taskInfo.usedTime += (endTime - startTime);
          listener.onDownFinished(false, String.valueOf(response), taskInfo.taskID, null);
        }
        return -1;
      } else {

        // getLength gives -1 when the server sends no length, which triggers the Content-Range
        // lookup below.
        fileSize = con.getLength();

        String ct = null;
        String postFix = null;

        try {
          // A missing Content-Type makes toLowerCase throw; the exception is swallowed and ct
          // stays null.
          ct = con.getHeaderField("Content-Type").toLowerCase();
        } catch (Exception e) {
        }

        if (ct != null) {
          postFix = getPostFix(ct);
          // Parameters are stripped when the full type has no mapping, e.g. "audio/mpeg;
          // charset=x" is retried as "audio/mpeg"; with no match at all the extension falls back
          // to .mp3.
          if (postFix == null && ct.indexOf(";") != -1) {
            ct = ct.substring(0, ct.indexOf(";"));
            postFix = getPostFix(ct);
          }

        }
        if (postFix == null) {
          postFix = ".mp3";
        }

        // Cuts at the first occurrence of the extension, so later code sees the path without it.
        if (tempFileName.endsWith(postFix)) {
          tempFileName = tempFileName.substring(0, tempFileName.indexOf(postFix));
        }
        // create file
        String dirName = FileBrowserManager.getFatherPath(tempFileName);
        // Makes the parent directory before the file is opened and created in it.
        FileBrowserManager.makeDir(dirName);
        FileConnection fileConnection = (FileConnection) Connector.open(tempFileName, Connector.READ_WRITE);
        fc = fileConnection;
        if (!fileConnection.exists()) {
          fileConnection.create();
        }

        // A 200 answer carries the whole body, so a resume without a range starts over.
        if (response == HttpConnection.HTTP_OK) {
          taskInfo.downloadSize = 0;
        }
        // writing stream
        os = fileConnection.openOutputStream(taskInfo.downloadSize);

        // With no length, the total is taken after the '/' of Content-Range, e.g. "bytes
        // 1000-4999/5000" gives 5000.
        if (fileSize < 0) {
          String range = con.getHeaderField("Content-Range");
          if (range != null) {
            int poss = range.indexOf('/');
            if (poss != -1) {
              range = range.substring(poss + 1, range.length());
              taskInfo.size = Long.parseLong(range.trim());
            }
          }
        }

        // When the total is still unknown, a 206 body of 4000 bytes after 1000 stored bytes gives
        // a total of 5000.
        if (taskInfo.size == 0 && fileSize > 0) {
          taskInfo.size = fileSize + taskInfo.downloadSize;
        }

        // Runs before any body byte is read; a lack of space is reported as code "10" with
        // hasFreeStorage set false.
        if (!DownLoadTaskManager.getInstance().isHaveFreeMemory(taskInfo.fileUrl, taskInfo.taskID, taskInfo.size)) {
          taskInfo.hasFreeStorage = false;
          listener.onDownFinished(false, "10", taskInfo.taskID, null);
          return -1;
        }
        is = con.openInputStream();
        taskInfo.playUrl = tempFileName;

        byte[] temp = new byte[512];
        int len;
        // downSize and usedTime start from the stored totals so progress and time keep
        // accumulating across resumes.
        long downSize = taskInfo.downloadSize;
        long usedTime = taskInfo.usedTime;

        // Type 1 downloads are limited to 50 KB unless the URL contains ".lrc"; the check comes
        // after the storage check and also reports code "10".
        if (type == 1 && (fileSize > 50 * 1024 || taskInfo.size > 50 * 1024) && tempUrl.indexOf(".lrc") == -1) {
          listener.onDownFinished(false, "10", taskInfo.taskID, null);
          return -1;
        }

        while (((len = is.read(temp, 0, 512)) != -1)) {
          os.write(temp, 0, len);
          // Progress is reported only when the total is known; percent uses integer division, e.g.
          // 2560 of 5000 bytes gives 51.
          if (taskInfo.size > 0) {
            downSize += len;
            taskInfo.downloadSize = downSize;
            taskInfo.percent = (int) (100 * downSize / (taskInfo.size));
            long now = System.currentTimeMillis();
            taskInfo.usedTime = (now - startTime + usedTime);
            listener.onProcess(taskInfo);
          }

          // A cancel stops after the current block is written; the method then skips the finishing
          // steps and returns 0 with no listener call.
          if (!isNeedRun) {
            break;
          }
        }
        if (isNeedRun) {
          os.close();
          os = null;
          endTime = System.currentTimeMillis();
          taskInfo.usedTime = (endTime - startTime + usedTime);

          // Polls once a second while this same task is the one being played, so the temp file is
          // not replaced during playback.
          if (downFlag) {
            // wait while this task is being played
            while (DataHandler.isNeedPlay && DataHandler.playInfo == taskInfo
                && DataHandler.downAndPlayTaskID == taskInfo.taskID) {
              Thread.sleep(1000);
            }
            String realFileName;
            FileConnection t_fc = (FileConnection) Connector.open(FileBrowserManager.getFatherPath(tempFileName));
            String name = fileName;
            if (name.endsWith(postFix)) {
              name = name.substring(0, name.indexOf(postFix));
            }

            // 文件去重工作
            Enumeration e = t_fc.list(name + postFix, false);
            int count = 0;
            String tempStr = "";
            // If name plus postFix exists, count starts at 1 and the bracketed names are rescanned
            // from the start each time name[count] is found, since the listing order is not fixed;
            // with song.mp3 and song[1].mp3 present the result is song[2].mp3.
            if (e.hasMoreElements()) {
              count++;
              e = t_fc.list(name + "[*]" + postFix, false);
              while (e.hasMoreElements()) {
                tempStr = (String) e.nextElement();
                if (tempStr.equals(new StringBuffer().append(name).append('[').append(count).append(']').append(postFix).toString())) {
                  count++;
                  e = t_fc.list(name + "[*]" + postFix, false);
                }
              }
            }
            if (count != 0) {
              realFileName = new StringBuffer().append(name).append('[').append(count).append(']').append(postFix).toString();
            } else {
              realFileName = name + postFix;
            }
            // Encrypts into the chosen name in the temp file's folder; on success the temp file is
            // deleted, otherwise finishUrl points at the unencrypted temp file. Previews skip this
            // and leave finishUrl as it was.
            if (!isHttpPreview) {
              if (FileEncrypt.encryptFile(fc, new StringBuffer().append("file://").append(fc.getPath()).append(realFileName).toString())) {
                fc.delete();
                taskInfo.finishUrl = new StringBuffer().append("file://").append(fc.getPath()).append(realFileName).toString();
              } else {
                taskInfo.finishUrl = new StringBuffer().append("file://").append(fc.getPath()).append(fc.getName()).toString();
              }

            }
          }
          // data is still the empty array created at the top, so success passes no bytes.
          listener.onDownFinished(true, "0", taskInfo.taskID, data);
          this.finish = true;
          // Previews are reported by their temp path, other tasks by finishUrl, which this method
          // sets only for downFlag tasks.
          httpPreviewFileName = isHttpPreview ? tempFileName : taskInfo.finishUrl;
        }
        return 0;
      }
    }

    catch (Exception e) {
      // Any I/O, parse or interrupt failure ends here, returns 0 and reaches the listener as code
      // "-1".
      faceDownloadException();

      return 0;
    } finally {
      // Each resource is closed and cleared in turn; a failure closing the output stream or file
      // skips the later closes, but isClosedStream is still reset.
      try {
        if (os != null) {
          os.close();
          os = null;
        }

        if (fc != null) {
          fc.close();
          fc = null;
        }

        if (is != null) {
          is.close();
          is = null;
        }

        try {
          if (con != null) {
            con.close();
            con = null;
          }

        } catch (Exception e) {
        }

      } catch (Exception e) {
      } finally {
        this.isClosedStream = true;
      }
    }
  }

  /**
   * Adds elapsed time, then for type 0 records the state of the temp file: missing on an existing
   * drive resets progress so the next attempt starts over, a missing drive sets isFailedForCard,
   * and an existing file rechecks free space for the size minus downloadSize bytes still needed.
   */
  private void faceDownloadException() {
    endTime = System.currentTimeMillis();
    taskInfo.usedTime += (endTime - startTime);
    if (type == 0) {
      if (!FileBrowserManager.isFileExist(tempFileName)) {
        if (FileBrowserManager.isDriverExist(tempFileName)) {
          // temp file is gone, restart from the beginning
          taskInfo.downloadSize = 0;
          taskInfo.percent = 0;
        } else {
          taskInfo.isFailedForCard = true;
        }
      } else {
        if (FileBrowserManager.isHaveFreeMemory(taskInfo.fileUrl, (taskInfo.size - taskInfo.downloadSize))) {
          taskInfo.hasFreeStorage = true;
        } else {
          taskInfo.hasFreeStorage = false;
        }
      }
    }
    if (listener != null) {
      listener.onDownFinished(false, "-1", taskInfo.taskID, null);
    }
    if (isFromOMA) {
    }
  }


  /**
   * Looks up a file extension for a MIME type in the bundled /resource/mime.properties, loading
   * the table afresh on every call; returns null when the type has no entry or the resource cannot
   * be read.
   */
  public static String getPostFix(String mimeType) {
    String type = null;
    InputStream inputStream = null;
    Properties prop = null;
    try {
      byte[] bytePrompt = ResourceStreamUtil.getResourceAsByteArray("/resource/mime.properties");
      inputStream = new ByteArrayInputStream(bytePrompt);

      prop = new Properties();
      prop.load(inputStream);
      if ((type = prop.getProperty(mimeType)) != null) {
        return type;
      }
    } catch (Exception e) {

    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
        }
        inputStream = null;
      }

      if (prop != null) {
        prop.clear();
        prop = null;
      }
    }
    return type;
  }
}
