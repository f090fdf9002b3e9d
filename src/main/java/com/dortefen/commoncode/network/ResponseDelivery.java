/*
 * Contract for posting a request's response, optionally with a Runnable, or its error.
 */
package com.dortefen.commoncode.network;

public interface ResponseDelivery {

	public void postResponse(Request<?> request, Response<?> response);

	public void postResponse(Request<?> request, Response<?> response,
			Runnable runnable);

	public void postError(Request<?> request, VolleyError error);
}
