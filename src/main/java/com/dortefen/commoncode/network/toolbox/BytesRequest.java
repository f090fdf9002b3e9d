/*
 * Request with method code 0 that returns the raw response bytes, cast unchecked to T, together
 * with parsed cache headers. Cookies are still recorded, but BaseRequset's text decoding and parse
 * hook are bypassed, so parse here is not reached through parseNetworkResponse and callers need T
 * to be byte[].
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.NetworkResponse;
import com.dortefen.commoncode.network.Response;

import java.util.Map;

public class BytesRequest<T> extends BaseRequset<T> {

	public BytesRequest(String url, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(0, url, params, listener, errorListener);
	}

	public BytesRequest(String url, Map<String, String> params) {
		super(0, url, params, null, null);
	}

	public BytesRequest(String url) {
		this(url, null);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		super.setCookie(response.headers);
		return Response.success((T) response.data,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected T parse(String string) throws Exception {
		return null;
	}

}
