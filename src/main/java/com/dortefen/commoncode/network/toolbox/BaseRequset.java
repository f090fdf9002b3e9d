/*
 * Base for form-encoded requests whose body is decoded to text and turned into a result by a
 * subclass's parse. For method code 0 the constructor passes the URL and params through
 * VolleyUtils.newUrl, and getParams returns the params via VolleyUtils.stripNulls. After a
 * successful parse the Set-Cookie header is read into a list for getCooKie, and deliverResponse
 * passes the result to the listener.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.AuthFailureError;
import com.dortefen.commoncode.network.NetworkResponse;
import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.Response;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.VolleyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public abstract class BaseRequset<T> extends Request<T> {
	private final Response.Listener<T> mListener;

	private final Map<String, String> mParams;

	private Map<String, String> mHeader;

	private List<Cookie> mCookies;

	public BaseRequset(int method, String url, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, method == 0 ? VolleyUtils.newUrl(url, params) : url,
				errorListener);
		this.mListener = listener;
		this.mParams = params;
		mHeader = new HashMap<String, String>();
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		T result;
		try {
			// The body is run through VolleyUtils.getUngzippedContent with the headers, then
			// decoded in the charset the headers name, falling back to UTF-8.
			String jsonString = new String(VolleyUtils.getUngzippedContent(
					response.data, response.headers), HttpHeaderParser
					.parseCharset(response.headers, "UTF-8"));

			VolleyLog.ii("BaseRequset|return string=" + jsonString);

			result = parse(jsonString);

			// Runs only after parse succeeds, so a response that fails to parse leaves the cookies
			// from an earlier response in place.
			setCookie(response.headers);

		} catch (Exception e) {
			// Any failure in decoding, parsing or cookie reading becomes an error Response
			// wrapping the exception instead of propagating.
			VolleyLog.ee("BaseRequest parse", e);
			return Response.error(new VolleyError(e));
		}
		return Response.success(result,
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return VolleyUtils.stripNulls(mParams);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Returns the live map, so headers added after construction show up in later calls.
		return mHeader;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return super.getBody();
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded";
	}

	protected abstract T parse(String string) throws Exception;

	public List<Cookie> getCooKie() {
		return mCookies;
	}

	/**
	 * Splits the header on '>' and keeps only pieces shaped name="value"; for example sid="ab12";
	 * yields a cookie sid with value ab12, while an unquoted sid=ab12 is skipped. With no
	 * Set-Cookie header the stored list becomes null, not empty.
	 */
	protected List<Cookie> setCookie(Map<String, String> headers) {
		List<Cookie> cookies = null;
		String cookieStr = headers.get("Set-Cookie");
		if (cookieStr != null) {
			String[] cookieArray = cookieStr.split(">");
			cookies = new ArrayList<Cookie>();
			for (String temp : cookieArray) {
				Pattern p = Pattern.compile("([^=]+)=\"([^\\;]*)\";?\\s?");
				Matcher m = p.matcher(temp);
				if (m.find()) {
					String name = m.group(1);
					String value = m.group(2);
					cookies.add(new BasicClientCookie(name, value));
				}
			}
		}
		mCookies = cookies;
		return cookies;
	}

	public void addHeaders(Map<String, String> header) {
		mHeader.putAll(header);
	}

	public void addHeader(String key, String value) {
		mHeader.put(key, value);
	}

}
