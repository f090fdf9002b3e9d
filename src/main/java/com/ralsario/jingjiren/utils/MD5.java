package com.ralsario.jingjiren.utils;

/**
 * MD5 of the UTF-8 bytes as lowercase hex; the same digest as Md5Util.encode.
 */
public class MD5 {

	public static String encode(String source) {
		return Md5Util.encode(source);
	}
}
