/*
 * Request type that turns a response string into T by handing a pull parser over that text to an
 * IAbsXmlParser. All instances share one XmlPullParserFactory created in the static initializer.
 * The constructors without listeners pass null for both.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlRequest<T> extends BaseRequset<T>{
	protected IAbsXmlParser mParser;
    private static XmlPullParserFactory sFactory;
    static{
    	try {
			sFactory=XmlPullParserFactory.newInstance();
		} catch (XmlPullParserException e) {
			// Failing here makes class initialization fail, so no XmlRequest can be created.
			throw new IllegalStateException("Could not create a factory");
		}
    }
	public XmlRequest(int method, String url, Map<String,String> extraParams,IAbsXmlParser xmlParser,Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, extraParams, listener, errorListener);
		mParser = xmlParser;
	}
	public XmlRequest(String url, Map<String,String> extraParams,IAbsXmlParser xmlParser,Response.Listener<T> listener,
			Response.ErrorListener errorListener){
		// Uses method 0.
		this(0, url, extraParams, xmlParser, listener, errorListener);
	}
	
	public XmlRequest(int method, String url, Map<String,String> extraParams,IAbsXmlParser xmlParser) {
		this(method,url,extraParams,xmlParser,null,null);
		
	}
	public XmlRequest(String url, Map<String,String> extraParams,IAbsXmlParser xmlParser){
		this(0, url, extraParams, xmlParser,null,null);
	}

	@Override
	protected T parse(String xmlStr) throws Exception {
		
		// With no parser set, every response parses to null.
		if(null == mParser){
			return null;
		}

		// getBytes uses the platform default charset, and setInput with a null encoding leaves the
		// parser to detect it from the bytes.
		InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
		
		try {
            //xml解析
            return (T) mParser.parse(createXmlPullParser(is));
        } catch (Exception e) {
            throw e;
        } finally {
            if (is != null) {
                is.close();
            }
        }
	}
	/**
	 * Each call takes a new parser from the shared factory; a setup XmlPullParserException is
	 * rethrown as an IllegalArgumentException with no message.
	 */
	protected static final XmlPullParser createXmlPullParser(InputStream in) {
        try {
            XmlPullParser xmlPullParser = sFactory.newPullParser();
            xmlPullParser.setInput(in, null);

            return xmlPullParser;
        } catch (XmlPullParserException e) {
            // Should never happen
            throw new IllegalArgumentException();
        }
    }

}
