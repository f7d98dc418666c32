package com.valnetec.analyse;

import org.json.JSONArray;

/**
 * Saves an event to a cache file, as a one-event array in Codec's form, and queues that file.
 * Saving is the only task this client makes (UploadManager.saveEvent's type 2); the other two
 * numbers are not used.
 */
public class UploadTask implements Runnable {

	private static int count;
	private final AnalyseEvent event;

	public UploadTask(int type, int arg1, int arg2, AnalyseEvent event) {
		this.event = event;
	}

	/**
	 * The folder of the cached event files of one queue.
	 */
	public static String dir(boolean highLevel) {
		return FileUploadCallback.getCacheDir() + "ccanalyse/" + (highLevel ? "high/" : "low/");
	}

	@Override
	public void run() {
		String path = dir(event.highLevel) + System.currentTimeMillis() + "_" + count++;
		try {
			JSONArray ja = new JSONArray();
			ja.put(event.toJson());
			if (FileUploadCallback.ensureFile(path) && FileCache.save(path, Codec.encode(ja.toString())))
				UploadManager.enqueueFile(path, event.highLevel);
			else
				Logger.error("save event " + event.eventId + " failed");
		} catch (Exception e) {
			Logger.error("save event " + event.eventId + " failed, " + e.getMessage());
		}
	}
}
