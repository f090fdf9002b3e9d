/*
 * Helpers for building request parameter maps and query strings, re-encoding query values already
 * in a URL, and inflating gzip-encoded response bodies.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.VolleyLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.util.ByteArrayBuffer;

public class VolleyUtils {
	private static final String TAG = "VolleyUtils";
	
	/**
	 * Returns a new map of the non-null entries and also removes null-valued entries from the
	 * passed map, e.g. {a:"1", b:null} returns {a:"1"} and leaves params as {a:"1"}.
	 */
	public static Map<String, String> stripNulls(Map<String, String> params) {
		final Map<String, String> ret = new HashMap<String, String>();
		for (final Iterator<String> it = params.keySet().iterator(); it.hasNext();) {
			final String key = it.next();
			final String value = params.get(key);
			if (value == null) {
				// Strip nulls.
				it.remove();
			} else {
				ret.put(key, value);
			}
		}
		return ret;
	}
	
	public static Map<String, String> pairToMap(NameValuePair... params) {
		final Map<String, String> ret = new HashMap<String, String>();
		// Pairs with null values are dropped, and a later pair with the same name overwrites an
		// earlier one.
		for (int i = 0; i < params.length; i++) {
			NameValuePair pair = params[i];
			if (pair.getValue() != null) {
				ret.put(pair.getName(), pair.getValue());
			}
		}
		return ret;
	}
	
	public static String newUrl(String url, Map<String, String> extraParams) {
		// With extra params, their "?"-prefixed encoded string is appended to url as is; only
		// without them are the URL's own query values re-encoded.
		if (extraParams != null && !extraParams.isEmpty()) {
			url += VolleyUtils.format(extraParams);
		} else if (url.contains("?")) {//防止url中的中文、&等参数的编码异常
			String params = url.substring(url.indexOf("?") + 1);
			StringBuffer urlBuffer = new StringBuffer(url.substring(0, url.indexOf("?")));
			StringBuffer newUrl = new StringBuffer();
			Pattern paramPattern = Pattern
					.compile("([^=]+)=([^\\&]*)&?");
			Matcher matcher = paramPattern.matcher(params);
			while (matcher.find()) {
				String param = matcher.group(1);
				String value = matcher.group(2);

				if (newUrl.length() == 0) {
					newUrl.append("?");
				} else {
					newUrl.append("&");
				}

				newUrl.append(param);
				newUrl.append("=");

				try {
					value = URLEncoder.encode(value, "utf-8");
					newUrl.append(value);
				} catch (UnsupportedEncodingException e) {
					// On failure the raw value is appended so the parameter is kept.
					VolleyLog.ee("param UnsupportedEncodingException ", e); // 返回原参数
					newUrl.append(value);
				}
			}
			url = urlBuffer.append(newUrl).toString();
		}
		return url;
	}
	
	/**
	 * Converts Params into an application/x-www-form-urlencoded encoded string.
	 */
	public static String format(Map<String, String> extraParams) {
		String result = "";
		// Keys are written raw and values UTF-8 encoded, e.g. {k:"a&b"} gives "?k=a%26b"; order
		// follows the map's key iteration, and if every value is null the result stays "".
		if (extraParams != null && !extraParams.isEmpty()) {
			StringBuilder encodedParams = new StringBuilder();
			for (final String key : extraParams.keySet()) {
				final String value = extraParams.get(key);
				if (value == null) {
					continue;
				}
				if (encodedParams.length() == 0) {
					encodedParams.append("?");
				} else {
					encodedParams.append("&");
				}
				encodedParams.append(key);
				encodedParams.append("=");

				try {
					encodedParams.append(URLEncoder.encode(value, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					VolleyLog.ee("param UnsupportedEncodingException ", e); // 返回原参数
					encodedParams.append(value);
				}
			}
			result = encodedParams.toString();
		}
		return result;
	}
	
	public static byte[] getUngzippedContent(byte[] data, Map<String, String> headers) throws IOException {
		InputStream bis = null;
		InputStream bos = null;

		// headers must be non-null; without a Content-Encoding containing "gzip" the data is
		// returned unchanged.
		String contentEncoding = headers.get("Content-Encoding");
		if (contentEncoding != null && contentEncoding.contains("gzip")) {
			try {
				bis = new ByteArrayInputStream(data);
				bos = new GZIPInputStream(bis);
				if (bos == null) {
					return new byte[0];
				}
				// Sized to the compressed length as a starting capacity; the buffer grows as
				// 4096-byte chunks are appended.
				ByteArrayBuffer baf = new ByteArrayBuffer(data.length);
				try {
					byte[] temp = new byte[4096];
					int l = -1;
					while ((l = bos.read(temp)) != -1) {
						baf.append(temp, 0, l);
					}
				} finally {
					// Closed in finally so the streams are released even when reading fails
					// partway.
					bos.close();
					bis.close();
				}
				data = baf.toByteArray();
			} catch (IOException e) {
				throw e;
			}
		}
		return data;
	}
}
