package com.valnetec;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import com.valnetec.analyse.AnalyseEvent;
import com.valnetec.analyse.AppInfo;
import com.valnetec.analyse.FileUploadCallback;
import com.valnetec.analyse.TaskExecutor;
import com.valnetec.analyse.UploadConfig;
import com.valnetec.analyse.UploadManager;
import com.valnetec.analyse.UploadTask;

/**
 * The analytics client. Events are sent at once; one that cannot be sent is saved and uploaded
 * from UploadManager's queues (high or low priority, picked by the boolean), also after a restart.
 */
public class CCAnalyse {

	private static long sessionStart;

	/** The files saved by earlier runs are queued once per process. */
	private static boolean cacheQueued;

	/**
	 * Sets the app's context, id and channel, reads the upload settings and, on the first call,
	 * queues the event files that earlier runs saved.
	 */
	public static void init(Activity activity, String appId, String channel) {
		AppInfo.init(activity.getApplicationContext(), appId, channel);
		UploadConfig.load(activity);
		if (cacheQueued)
			return;
		cacheQueued = true;
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				enqueueCached(true);
				enqueueCached(false);
			}
		});
	}

	private static void enqueueCached(boolean highLevel) {
		File dir = new File(UploadTask.dir(highLevel));
		if (!dir.isDirectory())
			return;
		List<String> files = new ArrayList<String>();
		FileUploadCallback.collectFiles(dir, files);
		for (String file : files)
			UploadManager.enqueueFile(file, highLevel);
	}

	public static void onResume(Activity activity) {
		sessionStart = System.currentTimeMillis();
	}

	/**
	 * Reports the session that ends here: its start and its length, in seconds.
	 */
	public static void onPause(Activity activity) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("start", String.valueOf(sessionStart / 1000));
		params.put("duration", String.valueOf((System.currentTimeMillis() - sessionStart) / 1000));
		onEvent("session", params, false);
	}

	public static void onEvent(String eventId, boolean highLevel) {
		UploadManager.uploadEvent(new AnalyseEvent(eventId, null, highLevel));
	}

	public static void onEvent(String eventId, Hashtable<String, Object> params, boolean highLevel) {
		UploadManager.uploadEvent(new AnalyseEvent(eventId, params, highLevel));
	}
}
