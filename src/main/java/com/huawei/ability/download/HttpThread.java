/*
 * Fetches a URL over HTTP on its own thread and hands the body to an HttpListener. run calls
 * sendRequest up to two times, since count starts at 2 and each call lowers it. It retries when a
 * request fails or its body contains the text cache-control. sendRequest posts data when it is not
 * null, drops a leading UTF-8 byte order mark, and reads the body into the shared buffer in chunks
 * of at most 128 bytes, reporting percent progress when the length is known. cancel stops the read
 * loop and keeps run from calling the listener.
 */
package com.huawei.ability.download;

import com.huawei.ability.config.DataHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * This class for http access.
 */
public class HttpThread extends Thread {
	private static final String TAG = "HttpThread";
	/**
	 * Size of the first buffer. With a known length the buffer can still grow to the full length,
	 * but with an unknown length the body is cut at this size.
	 */
	private static final int MAX_LENGTH = 1024 * 20;

	private String url;
	private String data;
	private HttpListener listener;
	private boolean mCancel = false;
	private byte[] buffer = null;
	private int count = 2;

	public HttpThread(String url, HttpListener listener, String data) {
		this.url = url;
		this.data = data;
		this.listener = listener;
	}

	/**
	 * Doubles the array, or jumps straight to limit once doubling would pass it; for a 50000 byte
	 * body that began at 20480 this gives 40960 and then 50000.
	 */
	private static byte[] grow(byte[] src, int limit) {
		int newLen = src.length > limit / 2 ? limit : src.length * 2;
		byte[] dst = new byte[newLen];
		System.arraycopy(src, 0, dst, 0, src.length);
		return dst;
	}

	/**
	 * Reads until len bytes are in b or the stream ends, and returns the count read.
	 */
	private static int readFully(InputStream in, byte[] b, int len) throws IOException {
		int n = 0;
		while (n < len) {
			int r = in.read(b, n, len - n);
			if (r <= 0) {
				break;
			}
			n += r;
		}
		return n;
	}

	/**
	 * Accepts a body only when it lacks cache-control in any letter case; a false result makes run
	 * discard the body and try again.
	 */
	private boolean checkResponse(String info) {
		if (info.toLowerCase().indexOf("cache-control") == -1) {
			return true;
		}
		return false;
	}

	private byte[] sendRequest() {
		count--;
		HttpConnection httpConn = null;
		InputStream input = null;
		OutputStream out = null;
		boolean hasLength = false;
		boolean hasTrimmed = false;
		int bufferLen = 0;
		try {
			int iLeng = 0;
			httpConn = (HttpConnection) Connector.open(url,
					Connector.READ_WRITE, true);
			httpConn.setRequestProperty("Accept", "*/*");

			httpConn.setRequestProperty("Pragma", "No-cache");
			httpConn.setRequestProperty("Cache-Control", "no-cache");
			httpConn.setRequestProperty("connection", "keep-alive");
			httpConn.setRequestProperty("accept-charset", "utf-8");
			if (DataHandler.userAgent != null) {
				httpConn.setRequestProperty("User-Agent", DataHandler.userAgent);
			} else {
				httpConn.setRequestProperty("User-Agent", "Mozilla/5.0");
			}
			httpConn.setRequestProperty("x-up-calling-line-id", "13800000");
			httpConn.setRequestProperty("x-wap-profile",
					"http://nds1.nds.nokia.com/uaprof/NN95_8GB-1r100.xml");

			if (data != null) {
				httpConn.setRequestMethod("POST");
				byte[] btData = data.getBytes("UTF-8");
				httpConn.setRequestProperty("Content-Length", Integer
						.toString(btData.length));
				out = httpConn.openOutputStream();
				out.write(btData);
			} else {
				httpConn.setRequestMethod("GET");
			}

			if (httpConn.getResponseCode() != HttpConnection.HTTP_OK) {
				return null;
			}

			// getLength gives -1 when the server sends no length, and the same value reaches
			// onSetSize.
			iLeng = (int) httpConn.getLength();
			listener.onSetSize(iLeng);
			input = httpConn.openInputStream();
			bufferLen = 0;
			boolean bHave3 = false;
			/** 对于文本类型 HTTP 事件，如果事件数据的第一个字节是 UTF 标记开始 **/
			if (iLeng != -1) {
				hasLength = true;
				byte[] by = new byte[3];
				if (iLeng >= 3) {
					bHave3 = true;
					if (readFully(input, by, 3) < 3) {
						return null;
					}
					// A leading EF BB BF is the UTF-8 byte order mark and is dropped; otherwise
					// the three bytes stay at the front of buffer and later reads start at offset
					// 3.
					if (by[0] == (byte) 0xef && by[1] == (byte) 0xbb
							&& by[2] == (byte) 0xbf) {
						hasTrimmed = true;
						buffer = new byte[Math.min(iLeng - 3, MAX_LENGTH)];
					} else {
						buffer = new byte[Math.min(iLeng, MAX_LENGTH)];
						System.arraycopy(by, 0, buffer, 0, 3);
					}
				} else {
					// Bodies of 0 to 2 bytes are copied whole and bHave3 stays false, so the read
					// loop is skipped.
					readFully(input, by, iLeng);
					buffer = new byte[iLeng];
					System.arraycopy(by, 0, buffer, 0, iLeng);
				}

			} else {
				byte[] by = new byte[3];
				int iSize = readFully(input, by, 3);
				if (iSize >= 3) {
					bHave3 = true;
					if (by[0] == (byte) 0xef && by[1] == (byte) 0xbb
							&& by[2] == (byte) 0xbf) {
						hasTrimmed = true;
						buffer = new byte[MAX_LENGTH - 3];
					} else {
						buffer = new byte[MAX_LENGTH];
						System.arraycopy(by, 0, buffer, 0, 3);
					}

				} else {
					buffer = new byte[iSize];
					System.arraycopy(by, 0, buffer, 0, iSize);
				}
			}

			int iPerCent = 0;
			int iOldPercent = 0;
			while ((!mCancel) && bHave3) {
				// Free room after the kept bytes; without a mark the first 3 slots are already
				// taken.
				int readLen = (hasTrimmed ? (buffer.length - bufferLen) : (buffer.length
						- 3 - bufferLen));
				if (readLen <= 0 && hasLength) {
					int target = hasTrimmed ? iLeng - 3 : iLeng;
					if (buffer.length < target) {
						buffer = grow(buffer, target);
						readLen = (hasTrimmed ? (buffer.length - bufferLen) : (buffer.length
								- 3 - bufferLen));
					}
				}
				readLen = readLen >= 128 ? 128 : readLen;
				if (readLen <= 0) {
					break;
				}
				int iSize = input.read(buffer, (hasTrimmed ? bufferLen
						: bufferLen + 3), readLen);
				if (iSize <= 0) {
					break;
				}
				bufferLen += iSize;
				if (hasLength) {
					// Counts the three leading bytes too, since iLeng includes them; for iLeng
					// 1000 and bufferLen 497 this reports 50.
					iPerCent = iLeng < 3 ? bufferLen : (bufferLen + 3);
					iPerCent = (iPerCent * 100) / iLeng;
					if (iPerCent != iOldPercent) {
						iOldPercent = iPerCent;
						listener.onProgress(iPerCent);
					}
				}
			}

		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			try {
				if (httpConn != null) {
					httpConn.close();
				}
			} catch (IOException e) {
			}
		}
		// With an unknown length the fixed buffer is cut down to the bytes actually received; a
		// known length returns buffer as sized.
		int total = hasTrimmed ? bufferLen : bufferLen + 3;
		if (!hasLength && total < buffer.length) {
			byte[] body = new byte[total];
			System.arraycopy(buffer, 0, body, 0, total);
			buffer = body;
		}
		return buffer;
	}

	public void cancel() {
		mCancel = true;
	}

	public boolean isCancel() {
		return mCancel;
	}

	/**
	 * The listener hears once: onFinish for an accepted body, or onError(-1, "") after both
	 * attempts fail. It hears nothing when cancelled.
	 */
	public void run() {
		byte[] data = null;
		while (count != 0) {
			data = sendRequest();

			if (data == null)
				continue;

			if (checkResponse(new String(data))) {
				break;
			}
			data = null;
		}

		if (!mCancel) {
			try {
				if (data != null) {
					listener.onFinish(data, data.length);
				} else {
					listener.onError(-1, "");
				}
			} catch (Exception e) {

			}
		}
		System.gc();
	}

}
