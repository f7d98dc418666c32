/*
 * Sends game analytics through the CCAnalyse library. Session, custom-event, payment, mission,
 * item and virtual-currency calls each pass straight to a library class. init must run before the
 * other calls. Every method that takes a Context casts it to Activity.
 */
package com.bi.libs;

import android.app.Activity;
import android.content.Context;

import com.valnetec.CCAnalyse;
import com.valnetec.analyse.game.CCMission;
import com.valnetec.analyse.game.CCPayment;
import com.valnetec.analyse.game.CCPurchase;
import com.valnetec.analyse.game.CCVirtualCurrency;
import com.common.libs.Config;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Coco {
	public static void init(Context context) {
		// The context must be an Activity, or the cast throws ClassCastException; the app id and
		// channel come from the shared Config class.
		CCAnalyse.init((Activity) context, Config.coco_aid, Config.channel);
	}

	public static void onResume(Context context) {
		CCAnalyse.onResume((Activity) context);
	}

	public static void onPause(Context context) {
		CCAnalyse.onPause((Activity) context);
	}

	public static void onEvent(String eventId) {
		CCAnalyse.onEvent(eventId, true);
	}

	/**
	 * Turns a flat JSON object into a string-to-object table of attributes. Example: {"level":3}
	 * becomes level→"3", because getString returns each value as text.
	 */
	public static void onEvent(String eventId, String jsonValue) {
		Hashtable<String, Object> mapValue = new Hashtable<String, Object>();

		try {
			JSONObject json = new JSONObject(jsonValue);
			Iterator<String> it = json.keys();
			while (it.hasNext()) {
				String key = it.next();
				String value = json.getString(key);
				mapValue.put(key, value);

			}
			// The event is sent only after every key has been copied; malformed JSON jumps to the
			// catch, so no event is logged at all.
			CCAnalyse.onEvent(eventId, mapValue, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Multiplies the amount by 100 before reporting and always reports the currency as "CNY".
	 * Example: an amount of 6 is sent as 600.
	 */
	public static void onChargeRequest(String orderId, String productName, double currencyAmount, double virtualCurrencyAmount, String paymentType){
		CCPayment.onChargeRequest(orderId, productName, currencyAmount*100, "CNY", virtualCurrencyAmount, paymentType); 
	}
	
	public static void onChargeSuccess(String orderId){
		CCPayment.onChargeSuccess(orderId);
	}
	
	public static void onChargeFailed(String orderId, String reason){
		CCPayment.onChargeFailed(orderId, reason);
	}
	
	public static void onMissionBegin(String missionId){
		CCMission.onMissionBegin(missionId);
	}
	
	public static void onMissionCompleted(String missionId){
		CCMission.onMissionCompleted(missionId);
	}
	
	public static void onMissionFailed(String missionId, String failedCause){
		CCMission.onMissionFailed(missionId, failedCause);
	}
	
	public static void onPurchase(String item, String number, String priceInVirtualCurrency){
		// Both numeric arguments come in as strings; Integer.valueOf throws NumberFormatException
		// if either is not a whole number, e.g. "2" works but "2.5" fails.
		CCPurchase.onPurchase(item, Integer.valueOf(number), Integer.valueOf(priceInVirtualCurrency).intValue());
	}
	
	public static void onUse(String item, String number){
		CCPurchase.onUse(item, Integer.valueOf(number));
	}
	
	public static void onReward(String virtualCurrencyAmount, String reason, String type){
		// The amount is parsed with Double.valueOf, so "10" and "10.5" are both accepted and other
		// text throws NumberFormatException.
		CCVirtualCurrency.onReward(Double.valueOf(virtualCurrencyAmount), reason, type);
	}
}
