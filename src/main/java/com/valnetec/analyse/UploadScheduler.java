package com.valnetec.analyse;

import java.util.concurrent.TimeUnit;

/**
 * Runs UploadManager.uploadPending once, after a delay, on the worker thread.
 */
public final class UploadScheduler {

	private static final UploadScheduler instance = new UploadScheduler();

	public static UploadScheduler getInstance() {
		return instance;
	}

	public void schedule(long delayMillis) {
		TaskExecutor.worker.schedule(new Runnable() {
			@Override
			public void run() {
				UploadManager.uploadPending();
			}
		}, delayMillis, TimeUnit.MILLISECONDS);
	}
}
