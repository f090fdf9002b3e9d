package com.dortefen.commoncode.network.toolbox;

import org.json.JSONException;

/**
 * Turns the decoded body of a JsonRequest into its result.
 */
public interface IAbsJsonParser<T> {

	public T parse(String json) throws JSONException;
}
