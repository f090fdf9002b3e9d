package com.dortefen.commoncode.network;

import java.util.Collections;
import java.util.Map;

/**
 * Store of cached responses keyed by string. Entry holds the body together with the timestamps
 * that decide when it expires.
 */
public interface Cache {

	public Entry get(String key);
	
	public void put(String key, Entry entry);

	public void initialize();
	
	public void invalidate(String key, boolean fullExpire);

	public void remove(String key);

	public void clear();

	static class Entry {
		/** The data returned from cache. */
		public byte[] data;

		/** ETag for cache coherence. */
		public String etag;

		/** Date of this response as reported by the server. */
		public long serverDate;

		/** The last modified date for the requested object. */
		public long lastModified;

		/** TTL for this record. */
		public long ttl;

		/** Soft TTL for this record. */
		public long softTtl;

		/** Immutable response headers as received from server; must be non-null. */
		public Map<String, String> responseHeaders = Collections.emptyMap();

		/**
		 * Hard expiry. This is true once the ttl timestamp, in epoch milliseconds, is earlier than
		 * now.
		 */
		public boolean isExpired() {
			return this.ttl < System.currentTimeMillis();
		}

		/**
		 * This checks softTtl, not ttl, so it turns true before isExpired whenever softTtl is the
		 * smaller value.
		 */
		public boolean refreshNeeded() {
			return this.softTtl < System.currentTimeMillis();
		}
	}
}
