package com.dortefen.commoncode.network.toolbox;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns the body of an XmlRequest, given as a pull parser set on it, into its result.
 */
public interface IAbsXmlParser<T> {

	public T parse(XmlPullParser parser) throws XmlPullParserException,
			IOException;
}
