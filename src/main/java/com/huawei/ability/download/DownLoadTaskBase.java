/*
 * Keeps a per-account download queue whose tasks each sit in one of six lists by state: running,
 * waiting, paused, failed, timer or finished. Public calls add, pause, quit, cancel and restart
 * tasks, and all of them route into the synchronized private addDownLoadTask. That method assigns
 * ids, rejects duplicates, over-limit and already-downloaded files, then starts, queues or fails
 * the task. DownLoadThread reports back through onDownFinished and onProcess, which move the task
 * on, start the next waiting one and notify the listener. init must run first, because it creates
 * every list and reloads the tasks stored in the record store under getTableName.
 */
package com.huawei.ability.download;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.filemanager.FileBrowserManager;
import com.huawei.ability.rms.StorageHandler;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.Player;

/**
 * 多任务下载队列，下载手机设备上任意文件资源包括视频，音频等资源
 * 任务状态：1 下载中，2 暂停，3 失败，4 定时，5 等待，6 完成
 */
public abstract class DownLoadTaskBase implements DownLoadThreadListener, HttpListener
{
    /**
     * 下载请求返回状态：下载成功。
     */
    public static final String DOWNLOAD_CODE_SUCC = "0";

    /**
     * 下载请求返回状态：下载任务已存在。
     */
    public static final String DOWNLOAD_CODE_TASK_EXIST = "1";

    /**
     * 下载请求返回状态：下载任务已达最大限制。
     */
    public static final String DOWNLOAD_CODE_MAX_NUM = "2";

    /**
     * 下载请求返回状态：任务已加入等待队列。
     */
    public static final String DOWNLOAD_CODE_WAITED_3 = "3";

    /**
     * 下载请求返回状态：新的边下边播任务已加入等待队列。
     */
    public static final String DOWNLOAD_CODE_WAITED_4 = "4";

    /**
     * 下载请求返回状态：继续的边下边播任务已加入等待队列。
     */
    public static final String DOWNLOAD_CODE_WAITED_5 = "5";
    
    /**
     * 下载请求返回状态：下载文件已存在。
     */
    public static final String DOWNLOAD_CODE_FILE_EXIST = "6";
    
    /**
     * 下载请求返回状态：定时器下载文件已存在。
     */
    public static final String DOWNLOAD_CODE_TIMER_FILE_EXIST = "7";

    /**
     * 下载请求返回状态：下载地址异常。
     */
    public static final String DOWNLOAD_CODE_URL_ERROR = "8";

    /**
     * 下载请求返回状态：下载地址无效。
     */
    public static final String DOWNLOAD_CODE_URL_INVALID = "9";
    
    /**
     * 下载请求返回状态：存储卡异常。
     */
    public static final String DOWNLOAD_CODE_STORAGE_ERROR = "10";
    
    /**
     * 下载请求返回状态：未知异常。
     */
    public static final String DOWNLOAD_CODE_FAIL = "-1";

    /**
     * Shared by every instance because it is static; init only ever raises it to the highest
     * stored id, and generateTaskID increments it before each use.
     */
    protected static int nextTaskID = 0;

    /**
     * 同时支持的最大下载线程数
     */
    public static final int MAXNUMTHREADS = 1;

    /**
     * 同时支持的最大下载任务数
     */
    public static final int MAXNUMDOWN = 15;

    /**
     * 设置支持同时下载的最大任务数
     */
    public int maxThreads = 4;

    /**
     * 正在下载的队列信息
     */
    protected Vector threadVector;

    /**
     * 等待启动的下载任务队列
     */
    protected Vector waitVector;

    /**
     * 暂停的下载任务队列
     */
    protected Vector pauseVector;

    /**
     * 失败的下载任务队列
     */
    protected Vector failedVector;

    /**
     * 定时器下载任务队列
     */
    protected Vector timerVector;

    /**
     * 定时器任务
     */
    protected WatchTask watchTask;

    /**
     * 成功的下载任务队列
     */
    protected Vector finishVector;

    /**
     * 标识是否开启边下边播的通道
     */
    private boolean isDownAndPlay = false;
    
    /**
     * 标识当前下载通道是否正在处理某一请求。
     */
    private boolean isProcess = false;
    
    /**
     * 缓存由于本地文件已存在而未下载的任务对象的URL地址
     */
    private String urlP;
    
    /**
     * 缓存由于本地文件已存在而未下载的任务对象的文件URL地址
     */
    private String fileUrlP;
    
    /**
     * 标示本地文件是否存在检测
     */
    private boolean isNeedCheckLocalExistFile = true;
    
    /**
     * 是否是定时器下载
     */
    private boolean isTimer = false;
    
    /**
     * 下载任务监听器
     */
    protected DownLoadManagerListener listener;

    /**
     * Set by init; only stored records with this account are loaded, and every new task is stamped
     * with it.
     */
    protected String mAccount;

    /**
     * Creates nothing: the state lists stay null until init is called, and methods such as
     * isMaxNum, saveTask and getFinishTask dereference them without a null check.
     */
    public DownLoadTaskBase()
    {
    }

    /**
     * Rebuilds all lists empty, then fills them from the stored records, so calling it again drops
     * any in-memory tasks not yet persisted.
     */
    public void init(String account)
    {
        this.mAccount = account;
        threadVector = new Vector();
        waitVector = new Vector();
        pauseVector = new Vector();
        failedVector = new Vector();
        timerVector = new Vector();
        finishVector = new Vector();
        try
        {
            // Any exception from loading or deserializing is swallowed by the catch below, which
            // leaves the lists holding whatever was loaded before the failure.
            Vector v = StorageHandler.load(getTableName());
            if (v == null || v.isEmpty())
            {
                return;
            }

            for (int i = 0; i < v.size(); i++)
            {
                DownLoadTaskInfo aDownLoadTaskInfo = DownLoadTaskInfo.deserialize((byte[]) v.elementAt(i));
                // Records of other accounts share the table but are skipped here, although their
                // ids still do not advance nextTaskID.
                if (aDownLoadTaskInfo.account.equals(this.mAccount))
                {
                    // Raising the counter to the largest stored id means the next generateTaskID
                    // call returns a fresh id; for example, a stored max of 42 makes the next new
                    // task 43.
                    if (aDownLoadTaskInfo.taskID > nextTaskID)
                    {
                        nextTaskID = aDownLoadTaskInfo.taskID;
                    }
                    switch (aDownLoadTaskInfo.state)
                    {
                        // No thread survives a restart, so a task saved as running is reloaded as
                        // paused with high restart priority; startAllTask then resumes it before
                        // normal-priority tasks.
                        case DownLoadTaskInfo.DOWNLOADING:
                            aDownLoadTaskInfo.reStartLevel = DownLoadTaskInfo.START_LEVEL_HIGH;
                            aDownLoadTaskInfo.state = DownLoadTaskInfo.DOWNLOAD_PAUSE;
                            pauseVector.addElement(aDownLoadTaskInfo);
                            break;
                        case DownLoadTaskInfo.DOWNLOAD_PAUSE:
                            aDownLoadTaskInfo.state = DownLoadTaskInfo.DOWNLOAD_PAUSE;
                            pauseVector.addElement(aDownLoadTaskInfo);
                            break;
                        case DownLoadTaskInfo.DOWNLOAD_FAILED:
                            failedVector.addElement(aDownLoadTaskInfo);
                            break;
                        case DownLoadTaskInfo.DOWNLOAD_WAITING:
                            waitVector.addElement(aDownLoadTaskInfo);
                            break;
                        case DownLoadTaskInfo.DOWNLOAD_FINISHED:
                            finishVector.addElement(aDownLoadTaskInfo);
                            break;
                        case DownLoadTaskInfo.DOWNLOAD_TIMER:
                            timerVector.addElement(aDownLoadTaskInfo);
                            break;
                    }
                }
            }
            
            // The watcher is only started when at least one timer task was restored; addTimerTask
            // starts it lazily otherwise.
            if (!timerVector.isEmpty())
            {
                watchTask = new WatchTask(this);
                watchTask.start();
            }
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * 重新下载因本地文件已存在而未下载的任务。
     * @return 添加结果
     */
    public Vector reDownload()
    {
    	// Replays the url and path cached by the last DOWNLOAD_CODE_FILE_EXIST result; both are
    	// null if that never happened. The local-file check still runs unless
    	// setNeedCheckLocalExistFile(false) was called first.
    	return addDownLoadTask(urlP, fileUrlP);
    }

    /**
     * 往下载队列添加此下载任务
     * 
     * @param url
     *        下载地址url
     * @param fileUrl
     *        保存路径
     * @return 添加结果
     */
    public Vector addDownLoadPlayTask(String url, String fileUrl)
    {
        // 修改当前下载通道的状态
        isDownAndPlay = true;
        // 比添加一般下载任务多一步标记为边下边播
        return addDownLoadTask(url, fileUrl);
    }

    /**
     * 将等待的任务加入到下载队列
     * 
     * @param taskInfo
     *        任务信息
     * @return 操作结果
     */
    public Vector addDownLoadTask(DownLoadTaskInfo taskInfo)
    {
        // Taking the task out of its current state list first stops it from appearing twice after
        // it is re-filed. Passing its existing non-zero id makes the private method treat it as a
        // resumed task, so the duplicate, limit and local-file checks are skipped.
        Vector v = getVector(taskInfo.state);
        if (v != null)
        {
            v.removeElement(taskInfo);
        }
        return addDownLoadTask(taskInfo, taskInfo.url, taskInfo.fileUrl, taskInfo.taskID);
    }

    /**
     * 往下载队列添加此下载任务
     * 
     * @param url
     *        下载地址url
     * @param fileUrl
     *        保存路径
     * @return 添加结果
     */
    public Vector addDownLoadTask(String url, String fileUrl)
    {
        // An id of 0 marks the task as new, so it receives a generated id, the current account and
        // all admission checks.
        return addDownLoadTask(new DownLoadTaskInfo(), url, fileUrl, 0);
    }
    
    /**
     * 添加定时器下载任务
     * @param url 下载地址url
     * @param fileUrl 保存路径
     * @return 添加结果
     */
    public Vector addTimerTask(String url, String fileUrl)
    {
    	// The flag is consumed by the next private addDownLoadTask call, which files the task into
    	// the timer list instead of starting it.
    	isTimer = true;
        // The watcher is created only once per instance; later timer tasks reuse it.
        if (watchTask == null)
        {
            watchTask = new WatchTask(this);
            watchTask.start();
        }
        return addDownLoadTask(new DownLoadTaskInfo(), url, fileUrl, 0);
    }

    /**
     * 添加下载任务
     * @param playInfo 任务信息
     * @param url 下载地址url
     * @param fileUrl 保存路径
     * @param taskID 任务ID，为0时表示新任务
     * @return 返回码和任务信息
     */
    private synchronized Vector addDownLoadTask(DownLoadTaskInfo playInfo, String url, String fileUrl, int taskID)
    {	
        // Returns a two-element Vector: element 0 is one of the DOWNLOAD_CODE_* strings and
        // element 1 is the task info, returned even when the task was rejected. Synchronized
        // because download threads call back into this path through onDownFinished and
        // startOneWaitTask.
        boolean isNewTask = taskID == 0;
        Vector ringInfo = new Vector();
        String code = DOWNLOAD_CODE_FAIL;
        // Resumed tasks keep their original id and account, while new ones get a generated id.
        if (!isNewTask)
        {
            playInfo.taskID = taskID;
        }
        else
        {
            playInfo.taskID = generateTaskID();
            playInfo.account = mAccount;
        }
        
        playInfo.url = url;
        playInfo.fileUrl = fileUrl;

        // The display name comes from the save path and is the key used by isAlreadyExist, the
        // temp-file lookup and the default-path fallback.
        playInfo.showName = FileBrowserManager.getFileName(fileUrl);

        // The rejection checks run in this order and only for new tasks: same name already queued,
        // then the total-count limit, then the file already on disk. The first two clear the
        // down-and-play and timer flags; none of the three stores or queues the task.
        if (isNewTask && isAlreadyExist(playInfo.showName))
        {
            recoverAllData();
            code = DOWNLOAD_CODE_TASK_EXIST;
        }
        else if (isNewTask && isMaxNum())
        {
            recoverAllData();
            code = DOWNLOAD_CODE_MAX_NUM;
        }
        else if (isNewTask && isNeedCheckLocalExistFile && FileBrowserManager.isFileHaveDownLoaded(playInfo.showName, url))
        {
            // Here recoverAllData is not called, so the timer and down-and-play flags stay set for
            // a following reDownload. The cached url and path are what reDownload replays.
            code = DOWNLOAD_CODE_FILE_EXIST;
            if (isTimer)
            {
            	code = DOWNLOAD_CODE_TIMER_FILE_EXIST;
            }
            //缓存未下载任务对应的URL地址，以备重新下载使用
            urlP = playInfo.url;
            fileUrlP = playInfo.fileUrl;
        }
        else
        {
            // A new timer task is only parked here and persisted; it reaches the running path
            // later through timerTaskGo, whose call passes a non-zero id and so never comes back
            // into this branch.
            if (isNewTask && isTimer)
            {
            	playInfo.state = DownLoadTaskInfo.DOWNLOAD_TIMER;
                timerVector.addElement(playInfo);
                isTimer = false;
                code = DOWNLOAD_CODE_SUCC;
            }
            else
            {
            	 // Publishes this task as the one to play while downloading; the published data
            	 // survives only if the task actually starts, because the waiting and failing
            	 // branches below call recoverAllData.
            	 if (isDownAndPlay)
                 {
                     DataHandler.isNeedPlay = true;
                     DataHandler.playInfo = playInfo;
                     DataHandler.downAndPlayTaskID = playInfo.taskID;
                     // 重新赋值为手动下载
                     isDownAndPlay = false;
                 }

                 // MAXNUMTHREADS is 1, so any running download sends this task to the waiting
                 // list; for example, one active thread gives size 1 >= 1, which means wait.
                 if (threadVector.size() >= MAXNUMTHREADS)
                 {
                     playInfo.state = DownLoadTaskInfo.DOWNLOAD_WAITING;
                     // 等待中的任务清空开始时间和大小
                     playInfo.startTime = 0;
                     playInfo.size = 0;
                     // 让任务先等待
                     waitVector.addElement(playInfo);
                     // A waiting task reports 4 (new down-and-play), 5 (resumed down-and-play) or
                     // 3 (plain). Its size and start time are zeroed above, and the play flags are
                     // then cleared by recoverAllData.
                     if (DataHandler.isNeedPlay)
                     {
                         if (isNewTask)
                         {
                             code = DOWNLOAD_CODE_WAITED_4;
                         }
                         else
                         {
                             code = DOWNLOAD_CODE_WAITED_5;
                         }
                     }
                     else
                     {
                         code = DOWNLOAD_CODE_WAITED_3;
                     }
                     // 恢复上一次当前操作的全部缓存数据
                     recoverAllData();
                 }
                 else if (isReadyRunTask(playInfo))
                 {
                     // Reached only when a thread slot is free and isReadyRunTask found the
                     // storage usable, which may also have moved fileUrl to the default download
                     // path.
                     playInfo.state = DownLoadTaskInfo.DOWNLOADING;
                     playInfo.startTime = System.currentTimeMillis();
                     // The thread is recorded in threadVector, not the task info;
                     // getDownLoadThread and getAllTask unwrap it via getTaskInfo.
                     Thread t = new DownLoadThread(playInfo, this, true);
                     t.start();
                     threadVector.addElement(t);
                     if (listener != null)
                     {
                         if (isNewTask)
                         {
                             listener.onStart(playInfo);
                         }
                         else
                         {
                             listener.onContinue(playInfo, true);
                         }
                     }
                     // 成功提示消息
                     code = DOWNLOAD_CODE_SUCC;
                 }
                 else
                 {
                     // A storage problem files the task as failed with code left at
                     // DOWNLOAD_CODE_FAIL. The next waiting task is then tried so the queue keeps
                     // moving.
                     playInfo.state = DownLoadTaskInfo.DOWNLOAD_FAILED;
                     failedVector.addElement(playInfo);
                     // 清空变量
                     recoverAllData();
                     startOneWaitTask();
                 }
            }
           
            // Every non-rejected outcome (timer, waiting, running or failed) is written to the
            // record store; the result is ignored.
            if (!updateRMS(false, playInfo))
            {
            }
        }
        // The local-file check is disabled for one call only: this line turns it back on after
        // each add.
        this.isNeedCheckLocalExistFile = true;
        // Callers read the code at index 0 and the task at index 1.
        ringInfo.addElement(code);
        ringInfo.addElement(playInfo);
        return ringInfo;
    }
    
    /**
     * 任务开启定时器
     */
    protected void timerTaskGo()
    {
    	// Moves every timer task into the normal add path, where each one either starts or waits.
    	if (timerVector == null || timerVector.isEmpty())
        {
            return;
        }
        // 添加任务时会将其从定时队列移除
        while (0 < timerVector.size())
        {
            // The loop ends only because addDownLoadTask(DownLoadTaskInfo) removes the element
            // from timerVector, found through its DOWNLOAD_TIMER state, before re-adding it under
            // its existing id.
            addDownLoadTask((DownLoadTaskInfo) timerVector.elementAt(0));
        }
    }
    
    /**
     * 判断任务是否可以下载
     * 
     * @param playInfo
     *        任务信息对象
     * @return 是否可以下载
     */
    private boolean isReadyRunTask(DownLoadTaskInfo playInfo)
    {
    	// Decides whether the task can run and may rewrite its progress, its fileUrl and its
    	// storage flags as a side effect. Three cases: the target folder exists; the folder is
    	// missing but its drive exists; or neither exists, in which case the default download path
    	// is used.
    	boolean isOk = true;
        String parentPath = FileBrowserManager.getFatherPath(playInfo.fileUrl);
        // An existing folder means a partial download may be resumable, so progress is kept if the
        // temp file is still there.
        if (FileBrowserManager.isFileExist(parentPath))
        {
            // 临时文件丢失
        	if (!FileBrowserManager.isFileExist(parentPath + DataHandler.tempPrefix + playInfo.showName))
            {
        		// With the temp file missing, progress is reset, so the free-space check below
        		// asks for the full size.
        		playInfo.downloadSize = 0;
        		playInfo.percent = 0;
            }
            // 路径存在,判断剩余空间
        	if (FileBrowserManager.isHaveFreeMemory(playInfo.fileUrl, playInfo.size - playInfo.downloadSize))
            {
        		// The space needed is size minus downloadSize; for example, size 1000 with 400
        		// already downloaded needs 600 free.
        		playInfo.hasFreeStorage = true;
            }
            else
            {
            	playInfo.hasFreeStorage = false;
                isOk = false;
            }
        }
        else
        // 路径不存在，判断SD卡是否存在
        {
            // The drive exists without the folder, so nothing partial can remain: progress is
            // reset before the check, which therefore asks for the full size.
            if (FileBrowserManager.isDriverExist(playInfo.fileUrl))
            {
            	playInfo.downloadSize = 0;
            	playInfo.percent = 0;
                // 判断手机可用空间大小
            	if (FileBrowserManager.isHaveFreeMemory(playInfo.fileUrl, playInfo.size - playInfo.downloadSize))
                {
            		playInfo.hasFreeStorage = true;
                }
                else
                {
                	playInfo.hasFreeStorage = false;
                    isOk = false;
                }
            }
            else
            // 不存在，改用默认下载路径
            {
                // Neither the folder nor its drive exists. Here the space check runs with the old
                // progress, and only on success is progress reset and the file moved under the
                // default download path.
                if (FileBrowserManager.isDriverExist(DataHandler.downloadPath))
                {
                    // 判断SD卡可用空间大小
                	if (FileBrowserManager.isHaveFreeMemory(DataHandler.downloadPath, playInfo.size - playInfo.downloadSize))
                    {
                    	playInfo.hasFreeStorage = true;
                    	playInfo.downloadSize = 0;
                    	playInfo.percent = 0;
                    	// The new path keeps the same display name, so isAlreadyExist and later
                    	// temp-file lookups still match.
                    	playInfo.fileUrl = DataHandler.downloadPath + playInfo.showName;
                    }
                    else
                    {
                    	playInfo.hasFreeStorage = false;
                        isOk = false;
                    }
                }
                else
                {
                    // 存储卡不存在，记录下载失败原因
                	playInfo.isFailedForCard = true;
                	// Set only when the default drive is missing as well, which lets callers tell
                	// a missing card apart from a full one.
                	isOk = false;
                }

            }
        }
        return isOk;
    }

    /**
     * 对当前下载任务的标志条件恢复默认值。
     */
    private void recoverAllData()
    {
        // 清空变量
        DataHandler.isNeedPlay = false;
        // Clears both the global down-and-play data and this instance's down-and-play and timer
        // flags, so the next add starts as a plain manual download.
        DataHandler.playInfo = null;
        DataHandler.downAndPlayTaskID = -1;
        // 恢复为手动下载
        isDownAndPlay = false;
        // 取消定时器下载状态置为false
        isTimer = false;
    }

    /**
     * Compares display names, not urls, across the running, paused, timer, waiting and failed
     * lists. Finished tasks are not checked, so a completed file is caught instead by the
     * local-file check in addDownLoadTask.
     */
    private boolean isAlreadyExist(String showName)
    {
        // 正在运行的线程队列
        if (threadVector != null && !threadVector.isEmpty())
        {
            for (int i = 0; i < threadVector.size(); i++)
            {
                if (showName.equals(((DownLoadThread) threadVector.elementAt(i)).getTaskInfo().showName))
                {
                    return true;
                }
            }
        }
        // 已暂停的任务队列
        if (pauseVector != null && !pauseVector.isEmpty())
        {
            for (int i = 0; i < pauseVector.size(); i++)
            {
                if (((DownLoadTaskInfo) pauseVector.elementAt(i)).showName.equals(showName))
                {
                	return true;
                }
            }
        }
        
        if (timerVector != null && !timerVector.isEmpty())
        {
            for (int i = 0; i < timerVector.size(); i++)
            {
                if (((DownLoadTaskInfo) timerVector.elementAt(i)).showName.equals(showName))
                {
                	return true;
                }
            }
        }
        // 正在等待的任务队列
        if (waitVector != null && !waitVector.isEmpty())
        {
            for (int i = 0; i < waitVector.size(); i++)
            {
                if (((DownLoadTaskInfo) waitVector.elementAt(i)).showName.equals(showName))
                {
                    return true;
                }
            }
        }
        // 已失败的任务队列
        if (failedVector != null && !failedVector.isEmpty())
        {
            for (int i = 0; i < failedVector.size(); i++)
            {
                if (((DownLoadTaskInfo) failedVector.elementAt(i)).showName.equals(showName))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Increments before returning, so the first id after a fresh start is 1 and never 0, the value
     * that marks a new task.
     */
    private int generateTaskID()
    {
        nextTaskID++;
        // Ids wrap before reaching 9999: after 9998 the counter hits 9999 and is reset, so that
        // call returns 0.
        if (nextTaskID == 9999)
        {
            nextTaskID = 0;
        }
        return nextTaskID;
    }

    /**
     * 暂停当前音视频下载
     * 
     * @param playInfo
     *        任务信息
     */
    public int pauseTask(DownLoadTaskInfo playInfo)
    {
    	// Returns 0 when the task was paused, or -1 when it was already paused, failed or
    	// finished; in the -1 case nothing changes and no callback fires.
    	int result = 0;
    	
        // Cancelling a running thread frees a slot, which is immediately offered to the head of
        // the waiting list.
        if (playInfo.state == DownLoadTaskInfo.DOWNLOADING)
        {
            DownLoadThread t = getDownLoadThread(playInfo.taskID);
            t.cancelTask();
            threadVector.removeElement(t);
            // 未达到最大下载线程数时启动下一个等待任务
            if (!isMaxDownThread())
            {
                startOneWaitTask();
            }
            // 设置可以控制
            playInfo.canControl = true;
        }
        else if (playInfo.state == DownLoadTaskInfo.DOWNLOAD_WAITING || playInfo.state == DownLoadTaskInfo.DOWNLOAD_TIMER)
        {
            // A waiting or timer task has no thread; it is only moved out of its list.
            getVector(playInfo.state).removeElement(playInfo);
        }
        else if (playInfo.state == DownLoadTaskInfo.DOWNLOAD_PAUSE || playInfo.state == DownLoadTaskInfo.DOWNLOAD_FAILED || playInfo.state == DownLoadTaskInfo.DOWNLOAD_FINISHED)
        {
            return -1;
        }

        // Any state that was not rejected above ends up paused, persisted and reported through
        // onStop.
        playInfo.state = DownLoadTaskInfo.DOWNLOAD_PAUSE;
        pauseVector.addElement(playInfo);
        // 回调状态为已暂停否则提交任务队列的时候可能会有问题
        if (listener != null)
        {
            listener.onStop(playInfo, true);
        }
        if (!updateRMS(false, playInfo))
        {
        }
        return result;
    }


    /**
     * 退出程序时停当前音视频下载
     * 
     * @param playInfo
     *        任务信息
     */
    public int quitTask(DownLoadTaskInfo playInfo)
    {
        // Same transitions and return values as pauseTask, except that no waiting task is started
        // in the freed slot, since the program is shutting down.
        int result = 0;
        if (playInfo.state == DownLoadTaskInfo.DOWNLOADING)
        {
            DownLoadThread t = getDownLoadThread(playInfo.taskID);
            t.cancelTask();
            threadVector.removeElement(t);
            playInfo.canControl = true;
        }
        else if (playInfo.state == DownLoadTaskInfo.DOWNLOAD_WAITING || playInfo.state == DownLoadTaskInfo.DOWNLOAD_TIMER)
        {
            getVector(playInfo.state).removeElement(playInfo);
        }
        else if (playInfo.state == DownLoadTaskInfo.DOWNLOAD_PAUSE || playInfo.state == DownLoadTaskInfo.DOWNLOAD_FAILED || playInfo.state == DownLoadTaskInfo.DOWNLOAD_FINISHED)
        {
            return -1;
        }
        // 退出后将状态设置为暂停
        playInfo.state = DownLoadTaskInfo.DOWNLOAD_PAUSE;
        // 回调状态为已暂停否则提交任务队列的时候可能会有问题
        pauseVector.addElement(playInfo);
        if (listener != null)
        {
            listener.onStop(playInfo, true);
        }
        if (!updateRMS(false, playInfo))
        {
        }
        return result;
    }

    /**
     * A null task is ignored. Otherwise the cancellation is reported to the task's notify address
     * when one is set, the task is removed, and the listener gets whether the thread actually
     * stopped.
     */
    public void cancelTask(DownLoadTaskInfo taskInfo)
    {
        if (taskInfo != null)
        {
        	// 上报取消下载
        	String notifyURI = taskInfo.notifyURI;
        	if (notifyURI != null && !"".equals(notifyURI))
                {
                    if (notifyURI.trim().length() == 0)
                    {
                        return;
                    }
                    // The report runs on its own HttpThread with type "902", and its reply comes
                    // back through the onError or other HttpListener callbacks of this class.
                    new HttpThread(notifyURI, this, "902").start();
                }
        	// Stop-and-remove runs after the report is started, so the report does not wait for
        	// the thread to stop.
        	boolean isStop = startCancelTask(taskInfo);
            if (listener != null)
            {
                listener.onCancel(taskInfo, isStop);
            }
        }
    }

    /**
     * Removes the task from whichever list holds it, deletes its local playback file and its
     * stored record, and returns what the thread's cancelTask returned, or true if no thread was
     * running.
     */
    private boolean startCancelTask(DownLoadTaskInfo taskInfo)
    {
        boolean isStop = true;
        if (taskInfo.state == DownLoadTaskInfo.DOWNLOADING)
        {
            DownLoadThread t = getDownLoadThread(taskInfo.taskID);
            // The freed slot is offered to the next waiting task, as in pauseTask.
            isStop = t.cancelTask();
            threadVector.removeElement(t);
            if (!isMaxDownThread())
            {
                startOneWaitTask();
            }
        }
        else
        {
            // getVector also maps finished tasks to finishVector, so this path cancels completed
            // tasks too.
            getVector(taskInfo.state).removeElement(taskInfo);
        }
        try
        {
            // Only a non-blank playUrl is deleted; an IOException while opening or deleting is
            // ignored, and the record is still removed below.
            if (taskInfo.playUrl != null && !taskInfo.playUrl.trim().equals(""))
            {
                FileConnection fc = (FileConnection) Connector.open(taskInfo.playUrl, Connector.READ_WRITE);
                if (fc.exists())
                {
                    fc.delete();
                }
            }
        }
        catch (IOException e1)
        {

        }
        // true makes updateRMS delete the record instead of storing it.
        if (!updateRMS(true, taskInfo))
        {
        }
        return isStop;
    }

    public Vector getThreadVector()
    {
        return threadVector;
    }

    /**
     * Looks in the list matching the given state; finished or unknown states return null, as does
     * a running id with no live thread, since getDownLoadThread then yields null.
     */
    public DownLoadTaskInfo getTaskByTaskID(int taskID, int state)
    {
        DownLoadTaskInfo info = null;
        switch (state)
        {
            case DownLoadTaskInfo.DOWNLOADING:
            {
                info = getDownLoadThread(taskID).getTaskInfo();
                break;
            }
            case DownLoadTaskInfo.DOWNLOAD_FAILED:
            {
                info = getFailedTask(taskID);
                break;
            }
            case DownLoadTaskInfo.DOWNLOAD_WAITING:
            {
                info = getWaitTask(taskID);
                break;
            }
            case DownLoadTaskInfo.DOWNLOAD_PAUSE:
            {
                info = getPauseTask(taskID);
                break;
            }
            case DownLoadTaskInfo.DOWNLOAD_TIMER:
            {
            	info = getTimerTask(taskID);
            }
        }
        return info;
    }

    private synchronized DownLoadTaskInfo getPauseTask(int taskID)
    {
        if (pauseVector != null)
        {
            for (int i = 0; i < pauseVector.size(); i++)
            {
                if (taskID == ((DownLoadTaskInfo) pauseVector.elementAt(i)).taskID)
                {
                    return (DownLoadTaskInfo) pauseVector.elementAt(i);
                }
            }
        }
        return null;
    }
    
    private synchronized DownLoadTaskInfo getTimerTask(int taskID)
    {
        DownLoadTaskInfo taskInfo = null;
        if (timerVector == null || timerVector.isEmpty())
        {
            return taskInfo;
        }
        for (int i = 0; i < timerVector.size(); i++)
        {
            if (taskID == ((DownLoadTaskInfo) timerVector.elementAt(i)).taskID)
            {
                return (DownLoadTaskInfo) timerVector.elementAt(i);
            }
        }
        return taskInfo;
    }

    private synchronized DownLoadTaskInfo getWaitTask(int taskID)
    {
        if (waitVector != null)
        {
            for (int i = 0; i < waitVector.size(); i++)
            {
                if (taskID == ((DownLoadTaskInfo) waitVector.elementAt(i)).taskID)
                {
                    return (DownLoadTaskInfo) waitVector.elementAt(i);
                }
            }
        }
        return null;
    }

    private synchronized DownLoadTaskInfo getFailedTask(int taskID)
    {
        DownLoadTaskInfo taskInfo = null;
        if (failedVector == null || failedVector.isEmpty())
        {
            return taskInfo;
        }
        for (int i = 0; i < failedVector.size(); i++)
        {
            if (taskID == ((DownLoadTaskInfo) failedVector.elementAt(i)).taskID)
            {
                return (DownLoadTaskInfo) failedVector.elementAt(i);
            }
        }
        return taskInfo;
    }

    /**
     * Returns the live list, not a copy; the running list holds DownLoadThread objects while every
     * other list holds DownLoadTaskInfo. Unknown states give null.
     */
    public Vector getVector(int state)
    {
        Vector v = null;
        switch (state)
        {
            case DownLoadTaskInfo.DOWNLOADING:
                v = threadVector;
                break;
            case DownLoadTaskInfo.DOWNLOAD_FAILED:
                v = failedVector;
                break;
            case DownLoadTaskInfo.DOWNLOAD_WAITING:
                v = waitVector;
                break;
            case DownLoadTaskInfo.DOWNLOAD_PAUSE:
                v = pauseVector;
                break;
            case DownLoadTaskInfo.DOWNLOAD_TIMER:
            	v = timerVector;
            	break;
            case DownLoadTaskInfo.DOWNLOAD_FINISHED:
            	v = finishVector;
                break;
        }
        return v;
    }

    /**
     * Linear search by task id through the running threads; returns null if no thread has that id
     * or before init.
     */
    public DownLoadThread getDownLoadThread(int taskID)
    {
        DownLoadThread thread = null;
        if (threadVector != null)
        {
            for (int i = 0; i < threadVector.size(); i++)
            {
                if (taskID == ((DownLoadThread) threadVector.elementAt(i)).getTaskInfo().taskID)
                {
                    thread = (DownLoadThread) threadVector.elementAt(i);
                    break;
                }
            }
        }
        else
        {
            return null;
        }
        return thread;
    }

    /**
     * Builds a new flat list of task infos in the order paused, failed, timer, waiting, finished,
     * then running, unwrapping each thread to its task.
     */
    public Vector getAllTask()
    {
        Vector vector;
        // Null is returned only when the running, paused and failed lists are all null, that is,
        // before init.
        if (threadVector != null || pauseVector != null || failedVector != null)
        {
            vector = new Vector();
            if (pauseVector != null)
            {
                for (int i = 0; i < pauseVector.size(); i++)
                {
                    vector.addElement(pauseVector.elementAt(i));
                }
            }
            if (failedVector != null)
            {
                for (int i = 0; i < failedVector.size(); i++)
                {
                    vector.addElement(failedVector.elementAt(i));
                }
            }
            if (timerVector != null)
            {
            	for (int i = 0; i < timerVector.size(); i++)
                {
            		vector.addElement(timerVector.elementAt(i));
                }
            }
            if (waitVector != null)
            {
                for (int i = 0; i < waitVector.size(); i++)
                {
                    vector.addElement(waitVector.elementAt(i));
                }
            }
            if (finishVector != null)
            {
                for (int i = 0; i < finishVector.size(); i++)
                {
                    vector.addElement(finishVector.elementAt(i));
                }
            }
            if (threadVector != null)
            {
                for (int i = 0; i < threadVector.size(); i++)
                {
                    vector.addElement(((DownLoadThread) threadVector.elementAt(i)).getTaskInfo());
                }
            }
        }
        else
        {
            vector = null;
        }
        return vector;
    }

    // 开启前判断正在下载线程数是否超过规定数目
    public boolean isMaxDownLoadThread()
    {
        // Compares against maxThreads minus one, so with maxThreads at 4 this reports true once 3
        // threads are running.
        if (threadVector != null)
        {
            return threadVector.size() >= maxThreads-1;
        }
        else
        {
            return false;
        }
    }

    /**
     * The limit used by the admission and restart logic; with MAXNUMTHREADS at 1, any running
     * thread makes this true.
     */
    public boolean isMaxDownThread()
    {
        return threadVector.size() >= MAXNUMTHREADS;
    }

    /**
     * Counts every list except finished ones against MAXNUMDOWN, so the 15th unfinished task is
     * accepted and the 16th is rejected.
     */
    public boolean isMaxNum()
    {
        return threadVector.size() + pauseVector.size() + waitVector.size() + timerVector.size() + failedVector.size() >= MAXNUMDOWN;
    }

    // 获取等待列表中下一个等待
    private DownLoadTaskInfo getOneWaitTask()
    {
        // The waiting list is first-in first-out: the head element is the oldest queued task.
        if (waitVector == null || waitVector.isEmpty())
        {
            return null;
        }
        return (DownLoadTaskInfo) waitVector.elementAt(0);
    }

    // 启动等待列表中下一个等待
    private void startOneWaitTask()
    {
        // Re-adding the head through the public addDownLoadTask removes it from waitVector first;
        // if it fails storage checks, the failure branch calls back here for the next one.
        DownLoadTaskInfo taskInfo = getOneWaitTask();
        if (taskInfo != null)
        {
            addDownLoadTask(taskInfo);
        }
    }

    /**
     * 取消全部下载任务
     */
    public void clearCache()
    {
        // Works on the snapshot from getAllTask because startCancelTask removes entries from the
        // live lists while this loop runs.
        Vector allTasks = getAllTask();
        if (allTasks == null || allTasks.size() == 0)
        {
            return;
        }

        // Waiting tasks come before running ones in the snapshot, so by the time a running thread
        // is cancelled the waiting list is empty and nothing new gets started. Unlike cancelTask,
        // no server report or listener call is made.
        for (int i = 0; i < allTasks.size(); i++)
        {
            startCancelTask((DownLoadTaskInfo) allTasks.elementAt(i));
        }
    }

    /**
     * 暂停正在下载和等待的任务并保存状态
     */
    public void saveTask()
    {
        // Stops every thread and persists its task as paused with high restart priority; the
        // in-memory lists are left as they are, so the stored records, not these lists, carry the
        // new state into the next init.
        for (Enumeration en = threadVector.elements(); en.hasMoreElements();)
        {
            DownLoadThread downLoadThread = (DownLoadThread) en.nextElement();
            DownLoadTaskInfo taskInfo = downLoadThread.getTaskInfo();
            downLoadThread.cancelTask();
            taskInfo.state = DownLoadTaskInfo.DOWNLOAD_PAUSE;
            taskInfo.reStartLevel = DownLoadTaskInfo.START_LEVEL_HIGH;
            if (!updateRMS(false, taskInfo))
            {
            }
        }
        // Waiting tasks are stored as paused with normal priority, so on restore they resume after
        // the tasks that were actually running.
        for (Enumeration en = waitVector.elements(); en.hasMoreElements();)
        {
            DownLoadTaskInfo taskInfo = (DownLoadTaskInfo) en.nextElement();
            taskInfo.state = DownLoadTaskInfo.DOWNLOAD_PAUSE;
            taskInfo.reStartLevel = DownLoadTaskInfo.START_LEVEL_NORMAL;
            if (!updateRMS(false, taskInfo))
            {
            }
        }
    }

    /**
     * 在线时继续之前保存的下载任务
     */
    public void startAllTask()
    {

        // Nothing is resumed while offline; the paused tasks and their restart levels stay
        // untouched.
        if (DataHandler.isOnline)
        {
            Vector highLevelVector = new Vector();
            Vector normalLevelVector = new Vector();
            DownLoadTaskInfo temp;
            // Tasks are copied into separate lists because addDownLoadTask removes them from
            // pauseVector, which would disturb an enumeration over pauseVector itself. Each level
            // is reset to none so a task is auto-resumed only once.
            for (Enumeration en = pauseVector.elements(); en.hasMoreElements();)
            {
                temp = (DownLoadTaskInfo) en.nextElement();
                if (temp.reStartLevel == DownLoadTaskInfo.START_LEVEL_NORMAL)
                {
                    normalLevelVector.addElement(temp);
                }
                else if (temp.reStartLevel == DownLoadTaskInfo.START_LEVEL_HIGH)
                {
                    highLevelVector.addElement(temp);
                }
                temp.reStartLevel = DownLoadTaskInfo.START_LEVEL_NONE;
            }
            // High-priority tasks go first and take the single thread slot; everything after them
            // lands in the waiting list.
            for (Enumeration en = highLevelVector.elements(); en.hasMoreElements();)
            {
                temp = (DownLoadTaskInfo) en.nextElement();
                addDownLoadTask(temp);
            }
            for (Enumeration en = normalLevelVector.elements(); en.hasMoreElements();)
            {
                addDownLoadTask((DownLoadTaskInfo) en.nextElement());
            }

        }
    }

    /**
     * Returns false for a null task. Deletion always reports true, while storing reports what
     * StorageHandler.storeOrUpdate returned.
     */
    public synchronized boolean updateRMS(boolean isDelete, DownLoadTaskInfo aDownLoadTaskInfo)
    {
        if (aDownLoadTaskInfo == null)
        {
            return false;
        }
        if (isDelete)
        {
            // The record is addressed by the task's key and its sid, which the store is expected
            // to have set when saving.
            StorageHandler.deleteRecordStore(aDownLoadTaskInfo.getKey(), aDownLoadTaskInfo.sid);
            return true;
        }
        return StorageHandler.storeOrUpdate(aDownLoadTaskInfo);
    }

    /**
     * Returns the first finished task whose finishUrl equals the given url, or null if none
     * matches.
     */
    public DownLoadTaskInfo getFinishTask(String url)
    {
        DownLoadTaskInfo downLoadTaskInfo = null;
        for (Enumeration en = finishVector.elements(); en.hasMoreElements();)
        {
            DownLoadTaskInfo candidate = (DownLoadTaskInfo) en.nextElement();
            if (candidate.finishUrl.equals(url))
            {
                downLoadTaskInfo = candidate;
                break;
            }
        }
        return downLoadTaskInfo;
    }

    /**
     * This is the live list, so callers that change it bypass the record store; removeFinishTask
     * keeps both in step.
     */
    public Vector getFinishTask()
    {
        return finishVector;
    }

    /**
     * 下载完成，播放提示音
     */
    private void finishRing()
    {
        // The sound plays on its own thread so the download callback is not held up, and any
        // Throwable from playback is discarded.
        Thread t = new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // 播放提示音
                    SystemUtil.playRing(getTAG(), DataHandler.downloadPath + DataHandler.DOWNLOAD_COMPLETE_WAV, Player.STOPPED);
                }
                catch (Throwable e)
                {
                }
            }
            
        });
        t.start();
    }
    
    public static void downLoadWaitTask()
    {
    }
    
    /**
     * Relays the thread's progress fields to the listener unchanged; nothing is persisted here.
     */
    public void onProcess(DownLoadTaskInfo taskInfo)
    {
        if (listener != null)
        {
            listener.onProcess(taskInfo, taskInfo.percent, taskInfo.usedTime);
        }

    }

    public void onFinish(byte[] mediaData, int taskID)
    {
    }

    public void onProgress(int length)
    {
    }

    public void onSetSize(int size)
    {
    }

    public void onDownError(DownLoadTaskInfo playInfo, int errorID)
    {
    }

    /**
     * Called by a download thread when it ends; tID is looked up among running threads, and an
     * unknown id skips the bookkeeping but still lets the next waiting task start.
     */
    public void onDownFinished(boolean isSuccess, String localUrl, int tID, byte[] data)
    {
        DownLoadThread downLoadThread = getDownLoadThread(tID);
        if (downLoadThread != null)
        {
            DownLoadTaskInfo taskInfo = downLoadThread.getTaskInfo();
            // 设置可以控制
            taskInfo.canControl = true;
            // The thread leaves the running list before its task is re-filed, so the slot check at
            // the end sees the freed slot.
            threadVector.removeElement(downLoadThread);
            if (!isSuccess)
            {
                // A failed task goes to the failed list and is persisted, and the global
                // down-and-play task is dropped.
                taskInfo.state = DownLoadTaskInfo.DOWNLOAD_FAILED;
                // 清空边下边播用资源
                DataHandler.playInfo = null;
                failedVector.addElement(taskInfo);
                if (!updateRMS(false, taskInfo))
                {
                }
            }
            else
            {
                // 存储数据
                taskInfo.state = DownLoadTaskInfo.DOWNLOAD_FINISHED;
                // A successful task is stored as finished, then the completion sound is played.
                finishVector.addElement(taskInfo);
                if (!updateRMS(false, taskInfo))
                {
                }
                //使用声音
                finishRing();
            }
            if (listener != null)
            {
                listener.onFinish(downLoadThread.getTaskInfo(), localUrl, isSuccess);
            }
        }
        // Starts the next waiting task whenever a slot is free, which chains queued downloads one
        // after another.
        if (threadVector.size() < MAXNUMTHREADS)
        {
            startOneWaitTask();
        }

    }

    public void onError(int taskID, String result)
    {
    }

    public void setListener(DownLoadManagerListener listener)
    {
        this.listener = listener;
    }

    /**
     * Names the record-store table that init loads; each subclass supplies its own, which keeps
     * their queues apart.
     */
    public abstract String getTableName();
    
    public abstract String getTAG();

    /**
     * Turning the check off affects only the next add call, since addDownLoadTask sets it back to
     * true on every exit.
     */
    public void setNeedCheckLocalExistFile(boolean checkLocalExistFile)
    {
        this.isNeedCheckLocalExistFile = checkLocalExistFile;
    }
    
    /**
     * Drops a finished task from memory and deletes its stored record, without touching the
     * downloaded file.
     */
    public void removeFinishTask(DownLoadTaskInfo taskInfo)
    {
    	finishVector.removeElement(taskInfo);
    	if (!updateRMS(true, taskInfo))
    	{
    		
    	}
    }
}
