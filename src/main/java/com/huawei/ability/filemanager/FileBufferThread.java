/*
 * A background thread opens a file URL and, every 3 seconds, reports buffering progress to a
 * FileBufferListener. It keeps going until open turns false or the connection cannot be opened.
 * Progress is the number of bytes grown since the last upDateFileSize mark, divided by a buffer
 * size. That buffer size is a tenth of the shared static totalFilesize, but at least 100 KB.
 * Reaching totalFilesize reports 1000. Calling closeFile, deleteFile or setOpen(false) from
 * another thread ends the loop.
 */
package com.huawei.ability.filemanager;

import com.huawei.ability.config.DataHandler;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class FileBufferThread extends Thread {

	private String url;

	private FileBufferListener fileBufferListener;

	private boolean open;

	private FileConnection fileConnection;

	private long fileSize;

	private long nowFileSize;

	public static long totalFilesize = 0;

	public long bufferSize = 100 * 1024;

	// 当前缓冲的百分比
	private int percent = 0;

	public FileBufferThread(String url, FileBufferListener fileBufferListener,
			boolean open) {
		this.url = url;
		this.fileBufferListener = fileBufferListener;
		this.open = open;
	}

	public void closeFile() {
		if (fileConnection != null) {
			open = false;
			try {
				fileConnection.close();
			} catch (IOException e) {
			} finally {
				fileConnection = null;
			}

		}
	}

	public void deleteFile() {
		if (fileConnection != null) {
			open = false;
			try {
				fileConnection.delete();
			} catch (IOException e) {
			} finally {
				try {
					fileConnection.close();
				} catch (IOException e) {
				}
				// After deletion, the play name is reset to a fixed placeholder.
				DataHandler.playMusicName = "musicclienttemp";
			}
		}
		fileConnection = null;
	}

	/**
	 * Returns 0 when there is no connection or the size query fails.
	 */
	public synchronized long getfileSize() {
		if (fileConnection != null) {
			try {
				return fileConnection.fileSize();
			} catch (IOException e) {
			}
		}
		return 0;
	}

	public boolean isOpen() {
		return open;
	}

	@Override
	public void run() {
		try {
			fileConnection = (FileConnection) Connector.open(url);
		} catch (IOException e) {
		}
		while (open) {
			if (fileConnection != null) {
				// Example: a totalFilesize of 500000 has a tenth of 50000, below 102400, so
				// bufferSize stays 102400; a totalFilesize of 3000000 gives 300000.
				if (totalFilesize / 10L < 100 * 1024) {
					bufferSize = 100 * 1024;
				} else {
					bufferSize = totalFilesize / 10L;
				}
				/*
				 * 当前文件大小
				 */
				nowFileSize = getfileSize();
				// With a 300000-byte bufferSize and 150000 new bytes since the mark, percent is
				// 50.
				percent = (int) ((nowFileSize - fileSize) * 100 / bufferSize);
				if (nowFileSize == totalFilesize) {
					percent = 1000;
				}
				fileBufferListener.onBufferPercent(percent);

				try {
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
				}
			} else {
				// A failed open leaves the connection null and ends the loop.
				open = false;
			}
		}

	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void upDateFileSize() {
		if (fileConnection != null) {
			// Sets the current size as the new baseline, so the next percent counts from here.
			fileSize = nowFileSize;
		}
	}

}
