package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.AuthFailureError;
import com.dortefen.commoncode.network.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Transport beneath Network. It sends the request with its own headers plus additionalHeaders and
 * returns the raw HttpResponse.
 */
public interface HttpStack {

	/**
	 * 执行一个Http请求
	 * 
	 * @param request
	 *            request to perform
	 * @param additionalHeaders
	 *            additional headers to be sent together with
	 *            {@link Request#getHeaders()}
	 * @return the HTTP response
	 */
	public HttpResponse performRequest(Request<?> request,
			Map<String, String> additionalHeaders) throws IOException,
			AuthFailureError;
	
	/**
	 * proxy update 
	 * 
	 * @param isUseProxy
	 */
	 public void useProxy(boolean isUseProxy);
}
