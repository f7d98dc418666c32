package com.valnetec.net.http;

/**
 * The result of an asynchronous request sent through HttpClient.
 */
public interface HttpCallback {

	/** A 2xx answer, with its body. */
	void onSuccess(String body);

	/** No answer, or an answer other than 2xx. */
	void onFailure();
}
