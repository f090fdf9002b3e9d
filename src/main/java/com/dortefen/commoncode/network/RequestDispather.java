package com.dortefen.commoncode.network;

/**
 * Synchronous requests on the calling thread: the parsed result is returned, a failure thrown.
 * Listeners of the request are not called.
 */
public class RequestDispather {

	private final Cache mCache;

	private final Network mNetwork;

	public RequestDispather(Cache cache, Network network) {
		mCache = cache;
		mNetwork = network;
	}

	/** A fresh cache entry answers at once; otherwise the network is asked. */
	public Object getByCache(Request<?> request) throws VolleyError {
		Cache.Entry entry = mCache.get(request.getUrl());
		if (entry != null && !entry.refreshNeeded()) {
			Response<?> response = request.parseNetworkResponse(new NetworkResponse(
					entry.data, entry.responseHeaders, false));
			if (response.isSuccess()) {
				return response.result;
			}
		}
		request.setCacheEntry(entry);
		return getByNet(request);
	}

	public Object getByNet(Request<?> request) throws VolleyError {
		Response<?> response = request.parseNetworkResponse(mNetwork
				.performRequest(request));
		if (!response.isSuccess()) {
			throw response.error;
		}
		if (request.shouldCache() && response.cacheEntry != null) {
			mCache.put(request.getUrl(), response.cacheEntry);
		}
		return response.result;
	}

	public void useNetProxy(boolean isUseProxy) {
		mNetwork.useProxy(isUseProxy);
	}
}
