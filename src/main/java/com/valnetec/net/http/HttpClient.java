package com.valnetec.net.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.valnetec.analyse.TaskExecutor;

/**
 * Sends requests asynchronously. A request runs on the analytics client's one worker thread after
 * the task that sent it, and its callback runs there too, so the upload queues are only ever
 * touched by that thread.
 */
public class HttpClient {

	private static final int TIMEOUT = 10000;
	private static final HttpClient instance = new HttpClient();

	public static HttpClient getInstance() {
		return instance;
	}

	public void send(final HttpRequest request, final HttpCallback callback) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String body = post(request);
				if (body == null)
					callback.onFailure();
				else
					callback.onSuccess(body);
			}
		});
	}

	/**
	 * The answer's body on a 2xx answer, otherwise null.
	 */
	private static String post(HttpRequest request) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(request.url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = conn.getOutputStream();
			out.write(request.body);
			out.close();
			int code = conn.getResponseCode();
			if (code / 100 != 2)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;)
				bytes.write(buf, 0, n);
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
