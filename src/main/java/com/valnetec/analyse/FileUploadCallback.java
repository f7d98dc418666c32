/*
 * Handles the result of uploading one cached file, and also holds static file helpers.
 * UploadManager builds one callback per dispatched file, with its path and queue flag. On failure
 * the path goes back to the head of its queue and a retry is scheduled. On success the file is
 * deleted and, if either queue still holds paths, the next upload is scheduled. The helpers walk
 * directory trees, create files with missing parent directories, and pick a storage root.
 */
package com.valnetec.analyse;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.List;

import com.valnetec.net.http.HttpCallback;

public class FileUploadCallback implements HttpCallback {

	private String filePath;
	private boolean highLevel;
	
	/**
	 * Leaves filePath null and highLevel false.
	 */
	public FileUploadCallback() {
		
	}
	
	FileUploadCallback(String filePath, boolean highLevel) {
		this.filePath = filePath;
		this.highLevel = highLevel;
	}
	/**
	 * Depth-first walk that adds only plain files; directories that list as null are skipped.
	 */
	public static void collectFiles(File file, List<String> list) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					collectFiles(files[i], list);
				}
			}
		} else
			list.add(file.getAbsolutePath());
	}

	/**
	 * Example: for "/a/b/c.txt" the parent "/a/b" is ensured and then the file is created. A path
	 * with no '/' fails. An existing directory at the path makes createNewFile return false.
	 */
	public static boolean ensureFile(String filePath) throws IOException {
		if (!isFileOfType(filePath, false)) {
			int i = filePath.lastIndexOf("/");
			if (i == -1) {
				Logger.debug("faild make file 1");
				return false;
			}

			String dirPath = filePath.substring(0, i);
			if (!ensureDir(dirPath)) {
				Logger.debug("faild make file 2 " + dirPath);
				return false;
			}

			File file = new File(filePath);
			if (!(file.exists() && file.isFile())) {
				Logger.debug("make new file " + filePath);
				return file.createNewFile();
			}
		}
		return true;
	}

	public static boolean isFileOfType(String filePath, boolean dir) {
		File file = new File(filePath);

		// java中File对象不管是目录还是文件都可调用此方法
		if (!file.exists())
			return false;
		if (dir)
			return file.isDirectory();

		return !file.isDirectory();
	}

	/**
	 * The returned path always ends in "/". It uses the external storage root when mounted,
	 * otherwise the app's files directory.
	 */
	public static String getCacheDir() {
		String dir = "";
		if (isSdCardMounted()) {
			if (isSdCardMounted()) {
				File file = Environment.getExternalStorageDirectory();
				dir = file.getAbsolutePath()+"/";
			}
		} else {
			
			File file = AppInfo.getContext().getFilesDir();
			dir = file.getAbsolutePath()+"/";
		}

		return dir;
	}

	private static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals("mounted");
	}
	
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		// Refuses to delete a non-empty directory; files and empty directories go through
		// File.delete.
		if (file.isDirectory() && file.list().length>0)
			return false;
		
		return file.delete();
	}

	private static boolean ensureDir(String dirPath) {
		// Trailing slashes are stripped but a lone "/" is kept. The recursion climbs to the
		// nearest existing ancestor, then mkdir creates each level on the way back.
		while (dirPath.endsWith("/") && dirPath.length() > 1)
			dirPath = dirPath.substring(0, dirPath.length() - 1);

		if (!isFileOfType(dirPath, true)) {
			int i = dirPath.lastIndexOf("/");
			if (i == -1){
				Logger.debug("failed to make dir 1 " + dirPath);
				return false;
			}
			String parentDirPath = dirPath.substring(0, i);
			if (ensureDir(parentDirPath)) {
				boolean result = new File(dirPath).mkdir();
				if (!result) {
					Logger.debug("failed to make dir 3 " + dirPath);
				}
				return result;
			} else {
				Logger.debug("failed to make dir 2 " + parentDirPath);
				return false;
			}
		}
		return true;
	}

	/**
	 * UploadManager has already removed this path from its queue on dispatch, so re-adding it at
	 * index 0 makes it the next file tried; the interval is in seconds, converted to milliseconds.
	 */
	@Override
	public void onFailure() {
		// 上传失败，文件重新放回队列首部，稍后重试
		if (highLevel)
			UploadManager.highPriorityFiles.add(0, filePath);
		else
			UploadManager.lowPriorityFiles.add(0, filePath);
		
		int interval = UploadConfig.getRetryInterval();
		Logger.debug("upload file " + filePath + " failed for net， retry in " + interval + " seconds");
		UploadScheduler.getInstance().schedule(interval*1000);
		
	}

	/**
	 * The callback's result string is ignored; only the deletion and the one-second follow-up
	 * depend on success.
	 */
	@Override
	public void onSuccess(String s) {
		Logger.debug("upload file " + filePath + " success");
		deleteFile(filePath);
		if (!UploadManager.highPriorityFiles.isEmpty() ||
			!UploadManager.lowPriorityFiles.isEmpty())
			UploadScheduler.getInstance().schedule(1000);

	}

}
