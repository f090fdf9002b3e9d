/*
 * Contract for running one Request into a NetworkResponse and switching proxy use.
 */
package com.dortefen.commoncode.network;

public interface Network {

	public NetworkResponse performRequest(Request<?> request)
			throws VolleyError;
	
	public void useProxy(boolean isUseProxy);
}
