/*
 * Wraps a java.util.logging logger in a shared instance: getInstance builds it on first call while
 * holding the class lock, and the constructor's init fetches the named logger and sets its level.
 */
package com.huawei.edata.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 日志打印类。
 */
public class LogUtil {
    private static LogUtil instance;

    private Logger log;

    public LogUtil() {
        init();
    }

    /**
     * 获取日志工具实例
     *
     * @return 日志工具实例
     */
    public static synchronized LogUtil getInstance() {
        if (instance == null) {
            instance = new LogUtil();
        }
        return instance;
    }

    private void init() {
        log = Logger.getLogger("cover_tool");
        // INFO lets all three methods through, since d, e and i each log with info.
        log.setLevel(Level.INFO);
    }

    /**
     * 记录debug日志
     *
     * @param msg 日志内容
     */
    public void d(String msg) {
        log.info(msg);
    }

    /**
     * 记录error日志
     *
     * @param msg 日志内容
     */
    public void e(String msg) {
        log.info(msg);
    }

    /**
     * 记录info日志
     *
     * @param msg 日志内容
     */
    public void i(String msg) {
        log.info(msg);
    }

}
