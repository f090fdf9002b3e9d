package com.dortefen.commoncode.network;

import java.util.Map;

/**
 * Raw reply: the body as received (still gzipped if the server gzipped it) and the headers, whose
 * map keeps the server's names and looks them up ignoring case.
 */
public class NetworkResponse {

	public final byte[] data;

	public final Map<String, String> headers;

	/** True for a 304 answered from the cache entry sent with the request. */
	public final boolean notModified;

	public NetworkResponse(byte[] data, Map<String, String> headers,
			boolean notModified) {
		this.data = data;
		this.headers = headers;
		this.notModified = notModified;
	}
}
