package com.valnetec.analyse;

import com.valnetec.net.http.HttpCallback;

/**
 * The result of sending one event: on failure the event is saved to be sent later.
 */
public class EventUploadCallback implements HttpCallback {

	private final AnalyseEvent event;

	public EventUploadCallback(AnalyseEvent event) {
		this.event = event;
	}

	@Override
	public void onSuccess(String body) {
		Logger.debug("upload event " + event.eventId + " success");
	}

	@Override
	public void onFailure() {
		Logger.debug("upload event " + event.eventId + " failed, save it");
		UploadManager.saveEvent(event);
	}
}
