/*
 * Reports as analytics events a purchase made with virtual currency, with item, count and price,
 * or the use of an item.
 */
package com.valnetec.analyse.game;

import java.util.Hashtable;

import com.valnetec.CCAnalyse;

/**
 * Items bought with virtual currency, and items used.
 */
public class CCPurchase {

	public static void onPurchase(String item, int number, int price) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("item", item);
		// The ints are autoboxed to Integer; no total of number times price is worked out here.
		params.put("number", number);
		params.put("price", price);
		CCAnalyse.onEvent("purchase", params, true);
	}

	public static void onUse(String item, int number) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("item", item);
		params.put("number", number);
		CCAnalyse.onEvent("use", params, true);
	}
}
