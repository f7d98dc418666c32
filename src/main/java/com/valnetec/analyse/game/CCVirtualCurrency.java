/*
 * Reports currency granted to the player as a reward event carrying amount, reason and currency
 * type, sent through CCAnalyse.onEvent.
 */
package com.valnetec.analyse.game;

import java.util.Hashtable;

import com.valnetec.CCAnalyse;

/**
 * Virtual currency given to the player.
 */
public class CCVirtualCurrency {

	public static void onReward(double amount, String reason, String type) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("amount", amount);
		params.put("reason", reason);
		params.put("type", type);
		CCAnalyse.onEvent("reward", params, true);
	}
}
