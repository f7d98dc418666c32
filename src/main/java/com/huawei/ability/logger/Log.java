/*
 * Static logger that echoes every call to the console and queues a formatted line for the file
 * when file output is on and the level reaches logLevel. The v/d/i/w/e methods all go through
 * println, which hands file entries to trace; WriteThread drains that queue into logFile while
 * threadRun is true. initLogFile must run first: it prepares logDir, removes one old file when
 * there are too many, sets isPrintLog and opens a timestamped file. write rotates to a new file
 * once the current one passes LOG_FILE_MAX_SIZE.
 */
package com.huawei.ability.logger;

import com.huawei.ability.filemanager.FileBrowserManager;
import com.huawei.ability.utils.TimeFormat;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class Log {
    public static final int VERBOSE = 1;

    public static final int DEBUG = 2;

    public static final int INFO = 3;

    public static final int WARN = 4;

    public static final int ERROR = 5;

    public static final int LOG_MAX_SIZE = 10000;

    public static final int LOG_FILE_MAX_SIZE = 1000000;

    public static final int LOG_MAX_QUANTITY = 15;

    /**
     * Set by initLogFile from whether logDir exists; while false, println queues nothing.
     */
    public static boolean isPrintLog = false;

    public static final boolean MEMORY_INFO = false;

    /**
     * FIFO of StringBuffer entries filled by trace and drained by WriteThread; both lock on this
     * Vector.
     */
    private static Vector pendingLogs = new Vector();

    private static Thread writeThread = null;

    private static boolean threadRun = false;

    private static long startMillis;

    private static long curT;

    /**
     * trace drops the oldest entry once more than 200 are held, so the queue peaks at 201.
     */
    private static int maxPendingLogs = 200;

    /**
     * Minimum level written to file; console output ignores it, so with the default INFO, VERBOSE
     * and DEBUG appear only on the console.
     */
    private static int logLevel = INFO;

    /**
     * Must end with '/', because file names are appended to it directly and isDirExists drops its
     * last character.
     */
    private static String logDir = "file:///root1/hwodp_log/";

    /**
     * Scratch buffer for the console line, emptied after each println; println's lock keeps two
     * calls from using it at once.
     */
    private static StringBuffer outLogs = new StringBuffer();

    /**
     * Holds the entry println built most recently; closeLogWrite(true) writes this one before
     * closing.
     */
    private static StringBuffer logs;

    /**
     * Current output file; null until initLogFile opens one and again after closeLogWrite.
     */
    private static File logFile = null;

    private static String logFileName = "";

    private Log() {
    }

    /**
     * 改写日志文件输出
     */
    private static void changeFileOut() {
        // Passes false so the file being retired gets no extra entry before the new file opens.
        closeLogWrite(false);
        initLogFile();
    }

    /**
     * Clearing threadRun lets WriteThread's loop end after its current pass; entries still queued
     * are not written.
     */
    public static synchronized void closeLog(boolean writeLast) {

        threadRun = false;
        writeThread = null;
        closeLogWrite(writeLast);
    }

    /**
     * Does nothing when no file is open; otherwise it optionally writes the last built entry, then
     * closes the stream and the connection.
     */
    public static synchronized void closeLogWrite(boolean writeLast) {
        if (logFile != null) {
            if (writeLast) {
                write(logs);
            }

            logFile.close();
            logFile = null;
        }
    }

    public static int d(String tag, String msg) {
        return println(DEBUG, tag, msg, null);
    }

    public static int d(String tag, String msg, Throwable tr) {
        return println(DEBUG, tag, msg, tr);
    }

    public static int d(String tag, Throwable tr) {
        return println(DEBUG, tag, null, tr);
    }

    public static int e(String tag, String msg) {
        return println(ERROR, tag, msg, null);
    }

    public static int e(String tag, String msg, Throwable tr) {
        return println(ERROR, tag, msg, tr);
    }

    public static int e(String tag, Throwable tr) {
        return println(ERROR, tag, null, tr);
    }

    /**
     * Prints the milliseconds since the last startTime; with no earlier startTime, startMillis is
     * 0 and the whole epoch time is printed.
     */
    public static void endTime(String label) {
        curT = System.currentTimeMillis();
        System.out.println(label + " time cost:" + (curT - startMillis) + " ms.");
    }

    /**
     * Lists the entries of the log directory as full paths.
     *
     * @param dir  directory holding the log files, ending with /
     * @return    Vector of path strings
     */
    private static Vector getHistoryLog(String dir) {
        FileConnection fileCon = null;
        Vector v = new Vector();
        try {
            fileCon = (FileConnection) Connector.open(dir,
                    Connector.READ_WRITE);
            Enumeration enumeration = fileCon.list();

            String file_name;
            while (enumeration.hasMoreElements()) {

                file_name = (String) enumeration.nextElement();
                v.addElement("" + dir + file_name); // path + file name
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
        // An open or list failure returns the entries gathered so far, possibly none, but never
        // null.
        return v;
    }

    public static String getLogDir() {
        return logDir;
    }

    private static String getStackMessage(Throwable tr) {
        return tr.getMessage();
    }

    /**
     * Throwable.toString gives the class name plus the message, such as "java.io.IOException: disk
     * full", not a stack trace.
     */
    private static String getStackTraceString(Throwable tr) {
        return tr.toString();
    }

    public static int i(String tag, String msg) {
        return println(INFO, tag, msg, null);
    }

    public static int i(String tag, String msg, Throwable tr) {
        return println(INFO, tag, msg, tr);
    }

    public static int i(String tag, Throwable tr) {
        return println(INFO, tag, null, tr);
    }

    public static synchronized void initLog() {
        if (logLevel < 1) {
        }
    }

    public static void initLogFile() {
        StringBuffer path = null;
        // isDirExists may point logDir at the parent folder when it finds a marker file, so the
        // later steps use the updated logDir.
        if (!FileSystem.isDirExists(logDir)) {
            FileSystem.createDir(logDir);
        }

        // Checked again after createDir, so a failed mkdir turns file logging off.
        isPrintLog = FileSystem.isDirExists(logDir);
        System.out.println("Log initLog isPrintLog = " + isPrintLog);
        Vector historyLog = getHistoryLog(logDir);
        // Only one entry is deleted per call: whichever list() returned first.
        if (historyLog != null && historyLog.size() >= LOG_MAX_QUANTITY) {
            System.out.println("delete log file name = " + historyLog.elementAt(0));
            FileBrowserManager.deleteFile((String) historyLog.elementAt(0));
        }

        if (isPrintLog && !"".equals(logDir)) {
            path = new StringBuffer(logDir);
        }

        if (path != null) {
            if (isPrintLog) {
                // The name is "log_" plus TimeFormat's current time plus ".log"; openAddFile
                // appends if the name exists and returns null on failure, which leaves logFile
                // null.
                logFileName = "log_" + TimeFormat.getNowTime(TimeFormat.TIME_REGULAR) + ".log";
                logFile = FileSystem.openAddFile(path.append(logFileName).toString());
            } else {
                System.out.println("Log initLog failure");
            }
        }
    }

    /**
     * Three-letter tags for the five levels; any other number yields "NoLevel".
     */
    private static String levelString(int level) {
        switch (level) {
            case VERBOSE:
                return "Ver";
            case DEBUG:
                return "Deb";
            case INFO:
                return "Inf";
            case WARN:
                return "War";
            case ERROR:
                return "Err";
            default:
                return "NoLevel";
        }
    }

    /**
     * Always prints to the console whatever the level; a file entry such as " [Inf] [<thread>]
     * Net: connected" is queued only when isPrintLog is on and level >= logLevel. Returns 0 on
     * both paths.
     */
    private static synchronized int println(int level, String tag, String msg, Throwable tr) {


        if (tr == null) {
            outLogs.append("[").append(levelString(level)).append("][").append(tag).append("]").append(msg);
            System.out.println(outLogs.toString());
        } else {
            outLogs.append("[").append(levelString(level)).append("][").append(tag).append("]").append(msg).append("\n");
            System.out.println(outLogs.toString());
            tr.printStackTrace();
        }
        outLogs.delete(0, outLogs.length());

        if (isPrintLog && level >= logLevel) {
            logs = new StringBuffer();
            logs.append(" [").append(levelString(level)).append("]");
            logs.append(" [").append(Thread.currentThread()).append("]");
            // A null or empty msg drops the tag too, leaving only the throwable text when there is
            // one.
            if (msg != null && !msg.equals("")) {
                logs.append(" ").append(tag).append(": ").append(msg);
                if (tr != null) {
                    logs.append('\n');
                    logs.append(getStackTraceString(tr));
                    logs.append(" | ").append(getStackMessage(tr));
                }
            } else if (tr != null) {
                logs.append(getStackTraceString(tr));
                logs.append(" | ").append(getStackMessage(tr));
            }

            logs.append("\n");
            trace(logs);
            return 0;
        } else {
            return 0;
        }
    }

    public static void setLogDir(String dir) {
        logDir = dir;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void startTime() {
        startMillis = System.currentTimeMillis();
    }

    /**
     * Locks pendingLogs, the same monitor WriteThread takes, so adding and removing never overlap.
     */
    public static void trace(StringBuffer buffer) {
        synchronized (pendingLogs) {
            if (pendingLogs.size() > maxPendingLogs) {
                pendingLogs.removeElementAt(0);
            }
            pendingLogs.addElement(buffer);
        }
    }

    public static int v(String tag, String msg) {
        return println(VERBOSE, tag, msg, null);
    }

    public static int v(String tag, String msg, Throwable tr) {
        return println(VERBOSE, tag, msg, tr);
    }

    public static int v(String tag, Throwable tr) {
        return println(VERBOSE, tag, null, tr);
    }

    public static int w(String tag, String msg) {
        return println(WARN, tag, msg, null);
    }

    public static int w(String tag, String msg, Throwable tr) {
        return println(WARN, tag, msg, tr);
    }

    public static int w(String tag, Throwable tr) {
        return println(WARN, tag, null, tr);
    }

    /**
     * Runs on the writer thread; once logFile.size() exceeds 1,000,000 bytes, changeFileOut closes
     * it and opens a fresh timestamped file, and the loop checks the new file before writing.
     */
    private static void write(StringBuffer buffer) {

        try {
        	while (logFile.size() > LOG_FILE_MAX_SIZE) {
				System.out.println("changeFileOut start");
				changeFileOut();
			}
            // UTF-8 keeps non-ASCII text intact; File.write flushes each entry, and the buffer is
            // cleared afterwards.
            logFile.write(buffer.toString().getBytes("UTF-8"));
            
            buffer.delete(0, buffer.length());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null logFile, also rotates to a new file; the failed entry
            // is not retried.
            changeFileOut();
        }
    }

    /**
     * Takes one entry per pass under the pendingLogs lock and writes outside it, so trace callers
     * don't wait on file IO. When the queue is empty it sleeps 200 ms.
     */
    private static class WriteThread extends Thread {
        private WriteThread() {
        }

        @Override
        public void run() {
            System.out.println("WriteThread start");
           
            while (threadRun) {
                StringBuffer buffer = null;
                synchronized (pendingLogs) {
                    if (pendingLogs.size() > 0) {
                        buffer = (StringBuffer) pendingLogs.elementAt(0);
                        pendingLogs.removeElementAt(0);
                    }
                }

                if (buffer != null) {
                    write(buffer);
                } else {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
