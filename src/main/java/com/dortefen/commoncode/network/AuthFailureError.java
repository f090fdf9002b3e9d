package com.dortefen.commoncode.network;

/**
 * The server refused the request (HTTP 401 / 403).
 */
public class AuthFailureError extends VolleyError {

	public AuthFailureError(String message) {
		super(message);
	}
}
