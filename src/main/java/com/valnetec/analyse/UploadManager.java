/*
 * Sends analytics to the server, either one live event or cached files drawn from two static
 * queues. The high-priority queue is always drained before the low one. Each uploadPending call
 * dispatches at most one file. The next file follows from the FileUploadCallback, which deletes
 * the file or re-queues its path. The queues are plain lists shared with FileUploadCallback.
 */
package com.valnetec.analyse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.valnetec.net.http.HttpCallback;
import com.valnetec.net.http.HttpClient;
import com.valnetec.net.http.HttpRequest;

/**
 * 上传管理
 * 
 * 将各队列数据发送到服务器，
 *  
 */
public final class UploadManager {

	/**
	 * 高优先级待传文件
	 */
	static List<String> highPriorityFiles = new ArrayList<String>();	// 待传高优先级队列
	
	/**
	 * 低优先级待传文件
	 */
	static List<String> lowPriorityFiles = new ArrayList<String>();		// 待传低优先级队列

	
	/**
	 * Wraps the events with device and app info; time is in whole seconds, e.g. 12345678 ms gives
	 * "12345".
	 */
	private static JSONObject buildPayload(JSONArray datas) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("events", datas);
		body.put("device", DeviceInfo.toJson());
		body.put("app", AppInfo.toJson());
		body.put("time", String.valueOf(System.currentTimeMillis()/1000));				// 提交时间，相对utc时间的秒数
		return body;
	}
	
	/**
	 * 上传待传数据
	 * 
	 * 如果当前发送失败，间隔一段时间后再发
	 */
	public static void uploadPending() {
		// Does nothing when both queues are empty, so schedulers may call it freely.
		if (!highPriorityFiles.isEmpty() ||
			!lowPriorityFiles.isEmpty()) {
			
			Logger.debug("start upload");
			
			// 如果没网络，间隔一段时间后再通知
			if (NetworkState.getType() == "none") {
				int interval = UploadConfig.getRetryInterval();
				Logger.debug("upload failed for net, try in " + interval + " secends");
				UploadScheduler.getInstance().schedule(interval*1000);															// 单位为毫秒
				return;
			}
			
			// 上传一条日志，上传成功后的回调里将继续上传后续日志
			if (!highPriorityFiles.isEmpty())
				uploadFromQueue(highPriorityFiles, true);
			else
				uploadFromQueue(lowPriorityFiles, false);
			
		}
	}

	
	/**
	 * 上传单个数据
	 * 
	 * 无法发送时保存该数据
	 * 
	 */
	public static void uploadEvent(final AnalyseEvent e) {
		
		// Covers JSON building and sending; every failure path, including a refused send, hands
		// the event to saveEvent.
		try {
			
			Logger.debug("upload event " + e.eventId);
			JSONArray ja = new JSONArray();
			ja.put(e.toJson());
			JSONObject jo = buildPayload(ja);
			// 尝试发送，如果失败，进行缓存
			if (!sendRequest(jo.toString(), new EventUploadCallback(e))) {
				Logger.debug("upload event failed 1 " + e.eventId + ", save it");
				saveEvent(e);
			}
			
		}  catch (Exception e2) {
			Logger.error("upload event failed eventId is " + e.eventId + " for " + e2.getMessage());
			saveEvent(e);
		}
		
	}
	
	/**
	 * 将缓存的数据从文件放到队列中
	 * @param file 缓存文件
	 */
	public static void enqueueFile(String file, boolean highLevel) {
		if (highLevel) {
			Logger.debug("upload high level file " + file);
			// New paths go to the head, so the most recently enqueued file is uploaded first.
			highPriorityFiles.add(0, file);
		} else {
			Logger.debug("upload low level file " + file);
			lowPriorityFiles.add(0, file);
		}
		
		// Zero delay asks the scheduler to start uploading right away.
		UploadScheduler.getInstance().schedule(0L);
	}
	
	/**
	 * 上传队列头元素，成功或文件损坏时将其移除
	 * 
	 */
	private static void uploadFromQueue(List<String> queue, boolean highLevel) {
		if (!queue.isEmpty()) {
			String file = queue.get(0);
			
			Logger.debug("start upload file "+file);
			
			// Result codes come from uploadFile. 0 means dispatched: the head is removed and the
			// callback decides its fate. 1 means the file was unreadable or malformed: it is
			// deleted and dropped. 2 means the send was refused: the head stays for a retry.
			switch (uploadFile(file, highLevel)) {
			case 0: 			// 上传成功
				Logger.debug("upload file " + file);
				queue.remove(0);
				break;
			case 1:				// 有异常情况
				Logger.debug("upload file " + file + " failed for bad file");
				FileUploadCallback.deleteFile(file);
				queue.remove(0);
				break;
			// Nothing is removed here, so the same file is retried after the interval, in seconds
			// converted to milliseconds.
			case 2:				// 无法发送，需要重试
				{
					int interval = UploadConfig.getRetryInterval();
					Logger.debug("upload file " + file + " failed for net, retry in " + interval + " seconds");
					UploadScheduler.getInstance().schedule(interval*1000);
				}
				break;
			}
		}
	}
	
	/**
	 * 向服务端发起请求
	 *  
	 */
	private static boolean sendRequest(String json, HttpCallback callback) {
		
		// Returns true only when the request reached the client; the result comes later via the
		// callback. The JSON text is encoded by Codec before sending.
		if (UploadConfig.isUploadDisabled()) {					// 禁通传标志位，不发送
			Logger.debug("setting disable upload，cancel it");
			return false;
		}
		String net = NetworkState.getType();
		if ( UploadConfig.isWifiOnly() &&
			 ( net != "wifi" ) ) {				// 如果仅允许wifi下传输，而当前网络状态不是wifi，那么不上传	
			Logger.debug("setting set upload on wifi only, net state is " + net + ", upload later");
			return false;
		}
		
		try {
			Logger.debug("upload data " + json);
			Logger.debug("upload URL " + UploadConfig.getUploadUrl());
			HttpClient.getInstance().send(new HttpRequest(UploadConfig.getUploadUrl(), Codec.encode(json)), callback);	
		} catch (Exception e) {
			Logger.debug("process upload event failed");
			return false;
		}
		
		return true;
	}
	
	/**
	 * 上传单个文件
	 * 
	 * 读取文件到缓冲区
	 * 
	 */
	private static int uploadFile(String file, boolean highLevel) {
		// Starts at 1, so a failed load or any exception while decoding or parsing counts as a bad
		// file to delete.
		int rc = 1;
		try {
			// 检查文件是否能读成功
			byte[] bytes = FileCache.load(file);
			
			// 数据
			JSONObject body = null;
			if (bytes == null)
				Logger.error("failed to upload file [" + file + "] load cache failed");
			else {
				// 转为Str，上传
				String s = Codec.decode(bytes);
				JSONArray ja = new JSONArray(s);
				body = buildPayload(ja);
			}
			
			if (body == null) {
				Logger.debug("faild for makeupload");
			// 尝试发送
			} else if (!sendRequest(body.toString(), new FileUploadCallback(file, highLevel))) {
				// sendRequest refused, because upload is disabled, wifi is required but absent, or
				// the client threw; UploadManager then retries later.
				rc = 2;
			} else
				rc = 0;
			
		}  catch (Exception e2) {
			Logger.debug("upload file [" + file + "] failed, " + e2.getMessage());
		}
		
		return rc;
	}
	
	/**
	 * 保存数据
	 * @param e
	 */
	public static void saveEvent(final AnalyseEvent e) {
		// Hands the event to a background task rather than writing it on the caller's thread.
		TaskExecutor.execute(new UploadTask(2, 0, 0, e));
	}
	
	
}
