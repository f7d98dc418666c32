/*
 * Runs on each report timer tick. It first queues the base info record once, then reports through
 * the native layer right away if the network allows it, and otherwise calls reportDb.
 */
package com.huawei.edata.api.impl.report.task;

import android.content.Context;

import com.huawei.edata.api.impl.StatLogic;
import com.huawei.edata.api.impl.config.DataConfigImpl;
import com.huawei.edata.api.impl.parse.DataComposeImpl;
import com.huawei.edata.api.log.Logger;
import com.huawei.edata.config.EdataTools;
import com.huawei.edata.config.SDKConstant;
import com.huawei.edata.jni.EdataJniUtils;

import java.util.TimerTask;

/**
 * <p>
 * Description : 定时上报任务<br/>
 * <p>
 * 
 * @see com.huawei.edata.api.impl.report.DataReportImpl
 */
public class ReportTask extends TimerTask
{
    private static final String TAG = "ReportTask";

    StatLogic mStatLogic;

    Context mContext;

    public ReportTask(StatLogic statLogic, Context context)
    {
        this.mStatLogic = statLogic;
        this.mContext = context;
    }

    /**
     * 
     * <p>
     * Description : 判断网络是否连接
     * </p>
     * 
     * @return true时网络已连接
     */
    private boolean isNeedReport()
    {
        // This only checks connectivity; the Wi-Fi-only rule is applied in run.
        return EdataTools.isNetworkConnect(mContext);
    }

    private void reportBaseInfo()
    {
        if(mStatLogic == null)
        {
            Logger.d(TAG, "reportBaseInfo, mStatLogic is null");
            return;
        }
        DataConfigImpl dataConfigImpl = mStatLogic.getConfigImpl();
        DataComposeImpl dataComposeImpl = mStatLogic.getComposeImpl();

        if(dataConfigImpl == null || dataComposeImpl == null)
        {
            Logger.d(TAG, "reportBaseInfo, dataConfigImpl is" + dataConfigImpl + ", dataComposeImpl is "
                    + dataComposeImpl);
            return;
        }

        // The config flag limits base info to one send; it is set only after reportCache returns,
        // so if packing throws, the next tick tries again.
        if(dataConfigImpl.isReportBaseInfo())
        {
            Logger.d(TAG, "reportBaseInfo, base info has been reported.");
            return;
        }

        String baseInfoData = dataComposeImpl.packBaseInfo();
        EdataJniUtils.reportCache(SDKConstant.InvokeName.BASEINFO, baseInfoData);
        dataConfigImpl.setReportBaseInfo(true);
    }

    @Override
    public void run()
    {
        // Runs before the network check, so base info is handed to the native cache even while
        // offline.
        reportBaseInfo();

        Logger.d(TAG, "ReportTask, run");
        if(isNeedReport())
        {
            boolean isWifi = "wifi".equals(EdataTools.getNetType(mContext));
            boolean isWifiDataReport = mStatLogic.getConfigImpl().isOpenWifiDataReport();
            // This reduces to "option off or on Wi-Fi". For example, with the Wi-Fi-only option on
            // and a mobile network type, the task falls through to reportDb.
            if(!isWifiDataReport || isWifi && isWifiDataReport)
            {
                // 直接上报
                EdataJniUtils.reportStart();
                return;
            }
        }

        Logger.d(TAG, "ReportTask, reportDb");
        // Reached when there is no connection or when the Wi-Fi-only option blocks the current
        // network.
        EdataJniUtils.reportDb();
    }
}
