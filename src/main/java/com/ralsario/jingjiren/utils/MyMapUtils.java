/*
 * Wraps one HashMap. put returns that same backing map each time, so results accumulate across
 * calls.
 */
package com.ralsario.jingjiren.utils;

import java.util.HashMap;

public class MyMapUtils{
	private HashMap<String, String> hashMap=new HashMap<String, String>();
	public MyMapUtils() {
	}
	public HashMap<String, String> put(String key,String value){
		hashMap.put(key, value);
		return hashMap;
	}

}
