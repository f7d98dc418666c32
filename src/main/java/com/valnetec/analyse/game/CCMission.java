/*
 * Turns mission progress into analytics events: each public method passes its fixed event id to
 * send. send packs the mission id, and a failure cause when one is given, into a table and passes
 * it to CCAnalyse.onEvent.
 */
package com.valnetec.analyse.game;

import java.util.Hashtable;

import com.valnetec.CCAnalyse;

/**
 * Mission events: begun, completed or failed.
 */
public class CCMission {

	public static void onMissionBegin(String missionId) {
		send("mission_begin", missionId, null);
	}

	public static void onMissionCompleted(String missionId) {
		send("mission_completed", missionId, null);
	}

	public static void onMissionFailed(String missionId, String cause) {
		send("mission_failed", missionId, cause);
	}

	private static void send(String eventId, String missionId, String cause) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("missionId", missionId);
		// Hashtable accepts no null values, so cause is added only when one is given.
		if (cause != null)
			params.put("cause", cause);
		CCAnalyse.onEvent(eventId, params, true);
	}
}
