/*
 * Request whose text body is turned into a result by a pluggable IAbsJsonParser. The constructors
 * that take no method code use 0, so the params go through the URL path of BaseRequset, and those
 * without listeners pass null ones.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.Response;

import java.util.Map;

import org.json.JSONException;

public class JsonRequest<T> extends BaseRequset<T> {

	private IAbsJsonParser mParser;

	public JsonRequest(int method, String url, Map<String, String> params,
			IAbsJsonParser parser, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, params, listener, errorListener);
		mParser = parser;
	}

	public JsonRequest(String url, Map<String, String> params,
			IAbsJsonParser parser, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		this(0, url, params, parser, listener, errorListener);
	}

	public JsonRequest(String url, Map<String, String> params,
			IAbsJsonParser parser) {
		this(0, url, params, parser, null, null);
	}
	
	public JsonRequest(int method,String url, Map<String, String> params,
			IAbsJsonParser parser) {
		this(method, url, params, parser, null, null);
	}

	@Override
	protected T parse(String string)
			throws JSONException {
		// With no parser the result is null yet is still returned as a success; the parser's
		// output is cast unchecked to T.
		return mParser != null ? (T) mParser.parse(string) : null;
	}
}
