package com.valnetec.net.http;

/**
 * A POST of a body to a URL.
 */
public class HttpRequest {

	final String url;
	final byte[] body;

	public HttpRequest(String url, byte[] body) {
		this.url = url;
		this.body = body;
	}
}
