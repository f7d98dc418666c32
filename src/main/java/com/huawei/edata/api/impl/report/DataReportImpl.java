/*
 * Holds the periodic report timer. init replaces any running timer with a new one that runs
 * ReportTask at a fixed period, and cancel stops it. reportStart asks the native layer for an
 * immediate report without touching the timer.
 */
package com.huawei.edata.api.impl.report;

import android.content.Context;

import com.huawei.edata.api.impl.BaseImpl;
import com.huawei.edata.api.impl.StatLogic;
import com.huawei.edata.api.impl.report.task.ReportTask;
import com.huawei.edata.api.log.Logger;
import com.huawei.edata.jni.EdataJniUtils;

import java.util.Timer;

/**
 * <p>
 * Description : 日志上报实现类<br/>
 * <p>
 * 
 * @see StatLogic
 *
 */
public class DataReportImpl extends BaseImpl
{
    /**
     * Null whenever no schedule is active; cancel resets it.
     */
    Timer mReportTimer;

    public DataReportImpl(StatLogic statLogic, Context context)
    {
        super(statLogic, context);
    }

    public void cancel()
    {
        if(mReportTimer != null)
        {
            mReportTimer.cancel();
            mReportTimer = null;
        }
    }

    /**
     * 
     * <p>
     * Description : 初始化上报任务
     * </p>
     * 
     * @param reportTime
     */
    public void init(int reportTime)
    {
        Logger.d("DataReportImpl", "reportTime = " + reportTime);
        // Cancelling first keeps repeated init calls from leaving two timers firing.
        cancel();
        mReportTimer = new Timer();
        // reportTime is in seconds, and the first run comes one full period after init. For
        // example, 30 gives a first run at 30000 ms, then one every 30000 ms. Timer rejects a zero
        // or negative period with IllegalArgumentException.
        mReportTimer.schedule(new ReportTask(mStatLogic, mContext), reportTime * 1000, reportTime * 1000);
    }

    /**
     * 
     * <p>
     * Description : 上报命令
     * </p>
     */
    public void reportStart()
    {
        EdataJniUtils.reportStart();
    }

}
