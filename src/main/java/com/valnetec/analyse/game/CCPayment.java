/*
 * Reports a payment's course as analytics events: first a charge request carrying the order,
 * product, amounts, currency and payment type, then a success or a failure. orderId is the one
 * field all three events share, so it ties an outcome to its request.
 */
package com.valnetec.analyse.game;

import java.util.Hashtable;

import com.valnetec.CCAnalyse;

/**
 * Payment events: a charge request and its outcome.
 */
public class CCPayment {

	public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmount, String paymentType) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("orderId", orderId);
		params.put("iapId", iapId);
		// Both amounts are autoboxed to Double; as Hashtable values, none of the arguments here
		// may be null.
		params.put("currencyAmount", currencyAmount);
		params.put("currencyType", currencyType);
		params.put("virtualCurrencyAmount", virtualCurrencyAmount);
		params.put("paymentType", paymentType);
		CCAnalyse.onEvent("charge_request", params, true);
	}

	public static void onChargeSuccess(String orderId) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("orderId", orderId);
		CCAnalyse.onEvent("charge_success", params, true);
	}

	public static void onChargeFailed(String orderId, String reason) {
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("orderId", orderId);
		params.put("reason", reason);
		CCAnalyse.onEvent("charge_failed", params, true);
	}
}
