package com.valnetec.analyse;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event: its id, its parameters (or none), the time it happened and the queue it goes to
 * when it has to be saved.
 */
public class AnalyseEvent {

	public String eventId;
	final Hashtable<String, Object> params;
	final boolean highLevel;
	final long time = System.currentTimeMillis() / 1000;

	public AnalyseEvent(String eventId, Hashtable<String, Object> params, boolean highLevel) {
		this.eventId = eventId;
		this.params = params;
		this.highLevel = highLevel;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("id", eventId);
		jo.put("time", String.valueOf(time));
		if (params != null)
			jo.put("params", new JSONObject(params));
		return jo;
	}
}
