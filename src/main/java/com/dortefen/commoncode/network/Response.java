/*
 * Outcome of parsing one request: the factories fill either a result with its cache entry or an
 * error, never both. isSuccess tests only the error, so a success carrying a null result still
 * counts as success; Listener and ErrorListener receive each kind.
 */
package com.dortefen.commoncode.network;

public class Response<T> {

	public final T result;

	public final Cache.Entry cacheEntry;

	public final VolleyError error;

	public boolean intermediate = false;

	public boolean isSuccess() {
		return error == null;
	}

	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
		return new Response<T>(result, cacheEntry);
	}

	public static <T> Response<T> error(VolleyError error) {
		return new Response<T>(error);
	}

	private Response(T result, Cache.Entry cacheEntry) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = null;
	}

	private Response(VolleyError error) {
		this.result = null;
		this.cacheEntry = null;
		this.error = error;
	}

	public interface Listener<T> {

		public void onResponse(T response);
	}

	public interface ErrorListener {

		public void onErrorResponse(VolleyError error);
	}
}
