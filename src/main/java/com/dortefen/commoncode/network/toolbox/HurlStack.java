/*
 * Opens the connection, through the system proxy when it is enabled and a default host is set,
 * applies the retry policy's current timeout, sets the headers and writes the form body for POST.
 * It then wraps the status, the body stream and the headers in an Apache BasicHttpResponse, so
 * BasicNetwork handles both stacks alike. The stream stays open for BasicNetwork to read.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.AuthFailureError;
import com.dortefen.commoncode.network.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * HttpStack on HttpURLConnection. The body is not decompressed, and header names keep the
 * server's spelling. With the proxy on, the system's default proxy (the WAP gateway) is used.
 */
public class HurlStack implements HttpStack {

	private boolean mUseProxy;

	@Override
	public HttpResponse performRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError {
		URL url = new URL(request.getUrl());
		String proxyHost = mUseProxy ? android.net.Proxy.getDefaultHost() : null;
		HttpURLConnection connection = (HttpURLConnection) (proxyHost == null ? url
				.openConnection() : url.openConnection(new Proxy(Proxy.Type.HTTP,
				new InetSocketAddress(proxyHost, android.net.Proxy.getDefaultPort()))));
		int timeoutMs = request.getRetryPolicy().getCurrentTimeout();
		connection.setConnectTimeout(timeoutMs);
		connection.setReadTimeout(timeoutMs);
		// With caching off, the conditional headers from BasicNetwork reach the server and its 304
		// comes back unchanged.
		connection.setUseCaches(false);
		connection.setDoInput(true);

		// The request's headers are put after the additional ones, so they win on a shared name.
		Map<String, String> headers = new HashMap<String, String>(additionalHeaders);
		headers.putAll(request.getHeaders());
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.addRequestProperty(header.getKey(), header.getValue());
		}
		if (request.getMethod() == 0) {
			connection.setRequestMethod("GET");
		} else {
			connection.setRequestMethod("POST");
			byte[] body = request.getBody();
			if (body != null) {
				connection.setDoOutput(true);
				// Content-Type is set only when there is a body, and before getOutputStream,
				// because headers cannot change once the connection starts.
				connection.addRequestProperty("Content-Type", request.getBodyContentType());
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
		}

		int code = connection.getResponseCode();
		// getResponseCode returns -1 when the reply is not valid HTTP.
		if (code == -1) {
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		}
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
				new ProtocolVersion("HTTP", 1, 1), code, connection.getResponseMessage()));
		InputStream in;
		// getInputStream throws for error statuses, so the error stream carries their body; it can
		// be null, leaving the response without an entity.
		try {
			in = connection.getInputStream();
		} catch (IOException e) {
			in = connection.getErrorStream();
		}
		if (in != null) {
			BasicHttpEntity entity = new BasicHttpEntity();
			entity.setContent(in);
			// getContentLength gives -1 when the length is unknown.
			entity.setContentLength(connection.getContentLength());
			response.setEntity(entity);
		}
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			// The null key holds the status line and is skipped. Each value of a repeated header
			// is added, and BasicNetwork's map then keeps the last one.
			if (header.getKey() != null) {
				for (String value : header.getValue()) {
					response.addHeader(header.getKey(), value);
				}
			}
		}
		return response;
	}

	@Override
	public void useProxy(boolean isUseProxy) {
		mUseProxy = isUseProxy;
	}
}
