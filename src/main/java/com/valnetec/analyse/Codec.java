package com.valnetec.analyse;

import java.nio.charset.Charset;

/**
 * The bytes of a request body and of a cache file: the JSON text in UTF-8.
 */
public final class Codec {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static byte[] encode(String s) {
		return s.getBytes(UTF_8);
	}

	public static String decode(byte[] bytes) {
		return new String(bytes, UTF_8);
	}
}
