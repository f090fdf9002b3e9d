/*
 * Builds a log tag from the class's simple name; for example, MyHelp.class gives "MyHelp".
 */
package com.ralsario.jingjiren.utils;

public class LogUtil {
	public static String makeLogTag(Class cls) {
		return cls.getSimpleName();
	}
}
