/*
 * Runs forever, turning the clock into an HHMM number, for example 14:05 into 1405. It calls
 * timerTaskGo on manager while that number lies from downloadStartTime up to downloadOverTime;
 * outside that window it checks again each minute.
 */
package com.huawei.ability.download;

import com.huawei.ability.config.DataHandler;

import java.util.Calendar;

public class WatchTask extends Thread {

    private static final String TAG = "WatchTask";

    private boolean runFlag = true;

    private DownLoadTaskBase manager = null;

    public WatchTask(DownLoadTaskBase manager) {
        this.manager = manager;
    }

    public boolean isRun() {
        return runFlag;
    }

    public void run() {
        while (true) {
            int nHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int nMinute = Calendar.getInstance().get(Calendar.MINUTE);
            int nTime = nHour * 100 + nMinute;
            if (nTime >= DataHandler.downloadStartTime
                    && nTime < DataHandler.downloadOverTime) {
                manager.timerTaskGo();
                // Inside the window the loop rechecks without sleeping.
                continue;
            }

            try {
                Thread.sleep(1000 * 60);
            } catch (InterruptedException e) {

            }
        }
    }

}
