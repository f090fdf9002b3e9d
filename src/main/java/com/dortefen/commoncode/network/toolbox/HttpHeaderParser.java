/*
 * Reads the charset and the cache timing from response headers; the soft and hard ttls of the
 * entry are absolute times on the local clock.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.Cache;
import com.dortefen.commoncode.network.NetworkResponse;

import java.util.Map;

import org.apache.http.impl.cookie.DateUtils;

/**
 * Reads the charset and the caching rules from response headers.
 */
public class HttpHeaderParser {

	/** The charset parameter of Content-Type, e.g. "GBK" from "text/html; charset=GBK". */
	public static String parseCharset(Map<String, String> headers,
			String defaultCharset) {
		String contentType = headers.get("Content-Type");
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				String[] pair = param.trim().split("=");
				// Only a parameter that splits into exactly two parts around "=" counts, and its
				// value is returned as written, quotes included.
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
					return pair[1];
				}
			}
		}
		return defaultCharset;
	}

	/**
	 * Null for "no-cache"/"no-store". Otherwise max-age (or Expires - Date) gives the soft ttl,
	 * and stale-while-revalidate extends the hard ttl beyond it.
	 */
	public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
		Map<String, String> headers = response.headers;
		long now = System.currentTimeMillis();
		long serverDate = parseDate(headers.get("Date"));
		long expires = parseDate(headers.get("Expires"));
		long softExpire = 0;
		long finalExpire = 0;
		String cacheControl = headers.get("Cache-Control");
		if (cacheControl != null) {
			long maxAge = 0;
			long staleWhileRevalidate = 0;
			for (String token : cacheControl.split(",")) {
				token = token.trim();
				// Directives are compared case-sensitively; when max-age appears more than once
				// the last one wins.
				if (token.equals("no-cache") || token.equals("no-store")) {
					return null;
				} else if (token.startsWith("max-age=")) {
					maxAge = parseLong(token.substring(8));
				} else if (token.startsWith("stale-while-revalidate=")) {
					staleWhileRevalidate = parseLong(token.substring(23));
				}
			}
			// max-age=60 and stale-while-revalidate=30 received at time now give softTtl now +
			// 60000 and ttl now + 90000. Without max-age both are now, so the entry is stale at
			// once.
			softExpire = now + maxAge * 1000;
			finalExpire = softExpire + staleWhileRevalidate * 1000;
		} else if (serverDate > 0 && expires >= serverDate) {
			// Only the gap between Expires and Date is used, added to the local clock: an Expires
			// five minutes after Date gives now + 300000. Without either header both ttls stay 0.
			softExpire = finalExpire = now + (expires - serverDate);
		}

		Cache.Entry entry = new Cache.Entry();
		entry.data = response.data;
		entry.etag = headers.get("ETag");
		entry.serverDate = serverDate;
		entry.lastModified = parseDate(headers.get("Last-Modified"));
		entry.softTtl = softExpire;
		entry.ttl = finalExpire;
		entry.responseHeaders = headers;
		return entry;
	}

	private static long parseDate(String date) {
		try {
			// A missing or unparseable date gives 0, which callers treat as absent.
			return date == null ? 0 : DateUtils.parseDate(date).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	private static long parseLong(String value) {
		try {
			// A non-numeric value counts as 0 seconds.
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
