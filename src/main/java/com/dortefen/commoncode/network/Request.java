package com.dortefen.commoncode.network;

import com.dortefen.commoncode.network.toolbox.VolleyUtils;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

/**
 * Base of every request. Method 0 is GET, any other value is POST with getParams() form-encoded as
 * the body. Failures go to the error listener given here.
 */
public abstract class Request<T> {

	private final int mMethod;

	private final String mUrl;

	private final Response.ErrorListener mErrorListener;

	private boolean mShouldCache = true;

	private volatile boolean mCanceled;

	private volatile boolean mResponseDelivered;

	private DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(2500, 1, 1f);

	/** Cached copy sent along for a conditional request (ETag / Last-Modified). */
	private Cache.Entry mCacheEntry;

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	/** Also the cache key. */
	public String getUrl() {
		return mUrl;
	}

	public void setShouldCache(boolean shouldCache) {
		mShouldCache = shouldCache;
	}

	public boolean shouldCache() {
		return mShouldCache;
	}

	public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
	}

	public DefaultRetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	void setCacheEntry(Cache.Entry entry) {
		mCacheEntry = entry;
	}

	public Cache.Entry getCacheEntry() {
		return mCacheEntry;
	}

	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	void markDelivered() {
		mResponseDelivered = true;
	}

	boolean hasHadResponseDelivered() {
		return mResponseDelivered;
	}

	protected Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** getParams() as "k1=v1&k2=v2" (values URL-encoded in UTF-8), or null without params. */
	public byte[] getBody() throws AuthFailureError {
		String query = VolleyUtils.format(getParams());
		return query.length() == 0 ? null : query.substring(1).getBytes(
				Charset.forName("UTF-8"));
	}

	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	protected abstract void deliverResponse(T response);

	void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}
}
