/*
 * Runs requests off the calling thread and hands their results to listeners on the main looper.
 * add routes each request by shouldCache to the cache queue or the network queue. The cache thread
 * either answers from a stored entry or moves the request onto the network queue, and the network
 * threads fetch, store and post. Every result and error passes through MainThreadDelivery, which
 * marks the request delivered before posting, so that fromNetwork can drop a 304 for a request
 * already answered from the cache. Requests added before start wait in the queues until the
 * threads take them.
 */
package com.dortefen.commoncode.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Asynchronous requests. One cache thread serves requests that may be cached, four network threads
 * fetch the rest, and listeners are called on the main thread.
 */
public class RequestQueue {

	private static final int NETWORK_THREADS = 4;

	private final BlockingQueue<Request<?>> mCacheQueue = new LinkedBlockingQueue<Request<?>>();

	private final BlockingQueue<Request<?>> mNetworkQueue = new LinkedBlockingQueue<Request<?>>();

	private final Cache mCache;

	private final Network mNetwork;

	private final ResponseDelivery mDelivery = new MainThreadDelivery();

	public RequestQueue(Cache cache, Network network) {
		mCache = cache;
		mNetwork = network;
	}

	public void start() {
		new Thread("volley-cache") {
			@Override
			public void run() {
				// The cache is indexed on the cache thread rather than in start, so the caller of
				// start is not held up by disk reads, and the first cached request is served only
				// after indexing ends.
				mCache.initialize();
				try {
					while (true) {
						// take blocks until a request arrives; an interrupt leaves the loop and
						// ends the thread.
						fromCache(mCacheQueue.take());
					}
				} catch (InterruptedException e) {
				}
			}
		}.start();
		for (int i = 0; i < NETWORK_THREADS; i++) {
			new Thread("volley-network-" + i) {
				@Override
				public void run() {
					try {
						while (true) {
							fromNetwork(mNetworkQueue.take());
						}
					} catch (InterruptedException e) {
					}
				}
			}.start();
		}
	}

	/**
	 * Requests that may be cached always pass through the cache thread first; the others go
	 * straight to a network thread.
	 */
	public void add(Request<?> request) {
		(request.shouldCache() ? mCacheQueue : mNetworkQueue).add(request);
	}

	/**
	 * A fresh entry is delivered; a soft-expired one is delivered as an intermediate response and
	 * then refreshed from the network; a missing or expired one goes to the network.
	 */
	private void fromCache(final Request<?> request) {
		if (request.isCanceled()) {
			return;
		}
		Cache.Entry entry = mCache.get(request.getUrl());
		// The entry is attached even when it is null or expired, so BasicNetwork can send its ETag
		// and Last-Modified as conditional headers.
		request.setCacheEntry(entry);
		if (entry == null || entry.isExpired()) {
			mNetworkQueue.add(request);
			return;
		}
		Response<?> response = request.parseNetworkResponse(new NetworkResponse(
				entry.data, entry.responseHeaders, false));
		if (!entry.refreshNeeded()) {
			mDelivery.postResponse(request, response);
			return;
		}
		// Here the soft ttl has passed but the hard ttl has not, so the cached result is shown at
		// once, and the runnable queues the refresh only after that delivery has run on the main
		// thread.
		response.intermediate = true;
		mDelivery.postResponse(request, response, new Runnable() {
			@Override
			public void run() {
				mNetworkQueue.add(request);
			}
		});
	}

	private void fromNetwork(Request<?> request) {
		if (request.isCanceled()) {
			return;
		}
		try {
			NetworkResponse networkResponse = mNetwork.performRequest(request);
			// A 304 after the cached copy was already handed out brings nothing new.
			if (networkResponse.notModified && request.hasHadResponseDelivered()) {
				return;
			}
			Response<?> response = request.parseNetworkResponse(networkResponse);
			// A request with shouldCache false never writes to the cache, even when the response
			// carries cache headers.
			if (request.shouldCache() && response.cacheEntry != null) {
				mCache.put(request.getUrl(), response.cacheEntry);
			}
			mDelivery.postResponse(request, response);
		} catch (VolleyError e) {
			mDelivery.postError(request, e);
		} catch (Exception e) {
			// Other exceptions, for example from parsing, are wrapped so the listener still gets a
			// VolleyError and the network thread keeps looping.
			mDelivery.postError(request, new VolleyError(e));
		}
	}

	private static class MainThreadDelivery implements ResponseDelivery {

		private final Handler mHandler = new Handler(Looper.getMainLooper());

		@Override
		public void postResponse(Request<?> request, Response<?> response) {
			postResponse(request, response, null);
		}

		@Override
		public void postResponse(final Request<?> request,
				final Response<?> response, final Runnable runnable) {
			// The flag is set on the posting thread, before the main thread runs the delivery, so
			// a refresh of a soft-expired entry already sees it.
			request.markDelivered();
			mHandler.post(new Runnable() {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				public void run() {
					// A request cancelled after posting gets no listener call, but the runnable
					// below still runs; the queued refresh then stops at the cancel check in
					// fromNetwork.
					if (!request.isCanceled()) {
						if (response.isSuccess()) {
							((Request) request).deliverResponse(response.result);
						} else {
							request.deliverError(response.error);
						}
					}
					if (runnable != null) {
						runnable.run();
					}
				}
			});
		}

		@Override
		public void postError(Request<?> request, VolleyError error) {
			// An error takes the same path as a response, so it also marks the request delivered.
			postResponse(request, Response.error(error));
		}
	}
}
