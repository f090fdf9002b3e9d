/*
 * IAbsJsonParser implementation whose parse returns null for every input.
 */
package com.dortefen.commoncode.network.toolbox;

import org.json.JSONException;

public class DefultJsonParser<T> implements IAbsJsonParser{

	@Override
	public T parse(String json) throws JSONException {
		return null;
	}

}
