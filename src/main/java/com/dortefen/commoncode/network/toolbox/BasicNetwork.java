/*
 * Sends one request through the HttpStack and turns the reply into a NetworkResponse. Headers are
 * built from the common-header provider and from the conditional fields of the request's cache
 * entry, and the call is timed through TimePointsUtils. Response headers go into a
 * case-insensitive map, and a 304 answered from the cache entry becomes the cached body with
 * merged headers. A timeout spends one retry of the request's policy and loops again; any other
 * I/O failure ends the call.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.AuthFailureError;
import com.dortefen.commoncode.network.Cache;
import com.dortefen.commoncode.network.Network;
import com.dortefen.commoncode.network.NetworkResponse;
import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.VolleyError;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.util.EntityUtils;

/**
 * Sends a request through the stack with the common headers, retries timeouts as the request's
 * retry policy allows, and returns the body undecoded. Non-2xx replies become errors.
 */
public class BasicNetwork implements Network {

	private final HttpStack mHttpStack;

	private final ICommonHeader mCommonHeader;

	public BasicNetwork(HttpStack httpStack, ICommonHeader commonHeader) {
		mHttpStack = httpStack;
		mCommonHeader = commonHeader;
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		// Each pass is one attempt. With the default policy (2500 ms, 1 retry, multiplier 1) the
		// first timeout raises the timeout to 5000 ms and tries again; the second timeout sets the
		// count to 2, which is over 1, so the error is thrown.
		while (true) {
			HttpResponse httpResponse = null;
			try {
				Map<String, String> headers = new HashMap<String, String>();
				// A missing provider, or one that returns null, adds no common headers.
				if (mCommonHeader != null && mCommonHeader.get() != null) {
					headers.putAll(mCommonHeader.get());
				}
				Cache.Entry entry = request.getCacheEntry();
				if (entry != null && entry.etag != null) {
					headers.put("If-None-Match", entry.etag);
				}
				// A lastModified of 0 means no usable Last-Modified was stored, so no
				// If-Modified-Since is sent.
				if (entry != null && entry.lastModified > 0) {
					headers.put("If-Modified-Since",
							DateUtils.formatDate(new Date(entry.lastModified)));
				}
				long begin = System.currentTimeMillis();
				TimePointsUtils.beginTimePoints(request.getUrl(), begin);
				// Both stacks apply request.getHeaders() after these headers, so a request's own
				// header wins over one of the same name set here.
				httpResponse = mHttpStack.performRequest(request, headers);
				int status = httpResponse.getStatusLine().getStatusCode();
				TimePointsUtils.endTimePoints(request.getUrl(), begin, String.valueOf(status));

				Map<String, String> responseHeaders = new TreeMap<String, String>(
						String.CASE_INSENSITIVE_ORDER);
				for (Header header : httpResponse.getAllHeaders()) {
					responseHeaders.put(header.getName(), header.getValue());
				}
				// Server headers are put after the stored ones so that fresh values replace them,
				// while the body is the cached one. A 304 without a cache entry falls through to
				// the status checks and becomes "HTTP 304".
				if (status == 304 && entry != null) {
					Map<String, String> merged = new TreeMap<String, String>(
							String.CASE_INSENSITIVE_ORDER);
					merged.putAll(entry.responseHeaders);
					merged.putAll(responseHeaders);
					return new NetworkResponse(entry.data, merged, true);
				}
				// The body is read before the status checks, so an error reply is consumed too.
				byte[] data = httpResponse.getEntity() == null ? new byte[0]
						: EntityUtils.toByteArray(httpResponse.getEntity());
				if (status == 401 || status == 403) {
					throw new AuthFailureError("HTTP " + status);
				}
				if (status < 200 || status > 299) {
					throw new VolleyError("HTTP " + status);
				}
				return new NetworkResponse(data, responseHeaders, false);
			} catch (InterruptedIOException e) {
				// Connect and read timeouts.
				request.getRetryPolicy().retry(new VolleyError(e));
			} catch (IOException e) {
				// An I/O failure before any response counts as no connection; one after it, for
				// example while reading the body, is a plain VolleyError.
				if (httpResponse == null) {
					throw new NoConnectionError(e);
				}
				throw new VolleyError(e);
			}
		}
	}

	@Override
	public void useProxy(boolean isUseProxy) {
		mHttpStack.useProxy(isUseProxy);
	}
}
