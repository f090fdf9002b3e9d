/*
 * Builds an HttpGet or HttpPost from the request, sets the headers passed in and then the
 * request's own, applies the retry policy's current timeout to both connecting and reading, routes
 * through the system proxy when enabled, and executes the request on the shared HttpClient.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.AuthFailureError;
import com.dortefen.commoncode.network.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HttpStack on Apache HttpClient, used below API 9.
 */
public class HttpClientStack implements HttpStack {

	private final HttpClient mClient;

	private boolean mUseProxy;

	public HttpClientStack(HttpClient client) {
		mClient = client;
	}

	@Override
	public HttpResponse performRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError {
		HttpRequestBase httpRequest;
		// Any method other than 0 is sent as POST; a null body gives a POST without an entity.
		if (request.getMethod() == 0) {
			httpRequest = new HttpGet(request.getUrl());
		} else {
			HttpPost post = new HttpPost(request.getUrl());
			byte[] body = request.getBody();
			if (body != null) {
				ByteArrayEntity entity = new ByteArrayEntity(body);
				entity.setContentType(request.getBodyContentType());
				post.setEntity(entity);
			}
			httpRequest = post;
		}
		for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
			// setHeader replaces a header of the same name, so the request's own headers, set in
			// the loop after this one, win.
			httpRequest.setHeader(header.getKey(), header.getValue());
		}
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			httpRequest.setHeader(header.getKey(), header.getValue());
		}
		HttpParams params = httpRequest.getParams();
		// The timeout is read again on every attempt, so the longer timeout set by a retry in
		// BasicNetwork takes effect.
		int timeoutMs = request.getRetryPolicy().getCurrentTimeout();
		HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
		HttpConnectionParams.setSoTimeout(params, timeoutMs);
		// With no system proxy host the request goes directly.
		String proxyHost = mUseProxy ? android.net.Proxy.getDefaultHost() : null;
		if (proxyHost != null) {
			ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost,
					android.net.Proxy.getDefaultPort()));
		}
		return mClient.execute(httpRequest);
	}

	@Override
	public void useProxy(boolean isUseProxy) {
		mUseProxy = isUseProxy;
	}
}
