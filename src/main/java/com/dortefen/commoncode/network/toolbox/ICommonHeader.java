/*
 * Supplies a header map; NetWorkApi passes it to BasicNetwork.
 */
package com.dortefen.commoncode.network.toolbox;

import java.util.Map;

public interface ICommonHeader {

	public Map<String, String> get();
}
