/*
 * Passes a context and analytics events unchanged to the Coco class, which must be initialized
 * first.
 */
package com.bi.libs;

import android.content.Context;

public class BIWrapper {
	public static void Init(Context context){
		Coco.init(context);
	}
	
	public static void logEvent(String eventId){
		Coco.onEvent(eventId);
	}
	
	public static void logEvent(String eventId, String jsonValue){
		Coco.onEvent(eventId, jsonValue);
	}
}
