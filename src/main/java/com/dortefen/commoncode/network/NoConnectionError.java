package com.dortefen.commoncode.network;

/**
 * No network, or the connection failed before any response arrived.
 */
public class NoConnectionError extends VolleyError {

	public NoConnectionError() {
	}

	public NoConnectionError(Throwable cause) {
		super(cause);
	}
}
