package com.dortefen.commoncode.network;

/**
 * Base type of every request failure.
 */
public class VolleyError extends Exception {

	public VolleyError() {
	}

	public VolleyError(String message) {
		super(message);
	}

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
