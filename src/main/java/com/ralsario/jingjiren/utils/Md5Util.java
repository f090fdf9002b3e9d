/*
 * Produces lowercase hex MD5 digests and request signatures. Each signing method pads parameter
 * names with backticks to at least five characters and orders them by the digest of the padded
 * name. It then strips the backticks, joins the parameters as name=value with "&", appends the
 * keyword and hashes the result. encodeRequest hashes with encode, while encryptMapURL and
 * encryptURL pass both the sort keys and the final string to MD5.encode. encryptMapURL and
 * encryptURL return "" for null or empty input, whereas encodeRequest hashes the keyword alone for
 * an empty list.
 */
package com.ralsario.jingjiren.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class Md5Util {
	/**
	 * Lookup table giving one lowercase hex digit for each nibble value from 0 to 15.
	 */
	private static char[] hexs = new char[16];
	static {
		hexs[0] = '0';
		hexs[1] = '1';
		hexs[2] = '2';
		hexs[3] = '3';
		hexs[4] = '4';
		hexs[5] = '5';
		hexs[6] = '6';
		hexs[7] = '7';
		hexs[8] = '8';
		hexs[9] = '9';
		hexs[10] = 'a';
		hexs[11] = 'b';
		hexs[12] = 'c';
		hexs[13] = 'd';
		hexs[14] = 'e';
		hexs[15] = 'f';
	}

	/**
	 * Duplicate names keep the last value in the map but appear twice in the sorted list, so that
	 * name=value is written twice, both times with the last value. Any exception is printed and
	 * null is returned.
	 */
	public static String encodeRequest(List<NameValuePair> vp, String encrypt_keyword) {
		String md5_md5_str = null;
		try {
			List<String> s = new ArrayList<String>();
			final Map<String, String> nameValueMap = new HashMap<String, String>();
			for (NameValuePair n : vp) {
				String key = n.getName();
				nameValueMap.put(key, n.getValue());
				// keys are padded with '`' to at least 5 chars before being sorted by their MD5
				while (key.length() < 5) {
					key = key + "`";
				}
				s.add(key);
			}
			// Orders by digest text, not by name: "id" padded to "id```" lands wherever its digest
			// falls. The order is therefore the same on every call but is not alphabetical.
			Collections.sort(s, new Comparator<String>() {
				public int compare(String b1, String b2) {
					return Md5Util.encode(b1).compareTo(Md5Util.encode(b2));
				}
			});

			final StringBuilder md5Str = new StringBuilder("");
			for (String string : s) {
				String realKey = string.replaceAll("`", "");
				// An empty builder marks the first pair, which gets no leading "&". Example:
				// sorted pairs a=1 and bb=2 become "a=1&bb=2".
				if (md5Str.toString().equals("")) {
					md5Str.append(realKey).append("=").append(nameValueMap.get(realKey));
				} else {
					md5Str.append("&").append(realKey).append("=").append(nameValueMap.get(realKey));
				}
			}
			// The keyword is appended with no separator, so "a=1&bb=2" with keyword K hashes
			// "a=1&bb=2K".
			md5Str.append(encrypt_keyword);
			md5_md5_str = encode(md5Str.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5_md5_str;
	}

	/**
	 * Map-based variant of the signing. A null or empty map returns "" without hashing, and a null
	 * value is appended as the text "null".
	 */
	public static String encryptMapURL(Map<String, String> beat, String encrypt_keyword) {
		String sig = "";
		if (beat == null || beat.size() == 0)
			return "";
		List<String> params_name = new ArrayList<String>();
		Iterator iter = beat.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			while (key.length() < 5) {
				key = key + "`";
			}
			params_name.add(key);
		}
		Collections.sort(params_name, new Comparator<String>() {
			public int compare(String b1, String b2) {
				return MD5.encode(b1).compareTo(MD5.encode(b2));
			}
		});

		StringBuffer result = new StringBuffer();
		Iterator iterator2 = params_name.iterator();
		while (iterator2.hasNext()) {
			String key = (String) iterator2.next();
			key = key.replaceAll("`", "");
			if (result.toString().equals("")) {
				result.append(key).append("=").append(beat.get(key));
			} else {
				result.append("&").append(key).append("=").append(beat.get(key));
			}
		}
		result.append(encrypt_keyword);
		sig = MD5.encode(result.toString());
		return sig;
	}

	public static String encryptURL(List<NameValuePair> beat, String encrypt_keyword) {
		String sig = "";
		// Values are copied into a map first, so for duplicate names the last value is used in
		// every pair written under that name.
		Map<String, String> beatObject = new HashMap<String, String>();
		if (beat == null || beat.size() == 0)
			return "";
		Iterator iter = beat.iterator();
		while (iter.hasNext()) {
			NameValuePair valuse = (NameValuePair) iter.next();
			beatObject.put(valuse.getName(), valuse.getValue());
		}

		List<String> params_name = new ArrayList<String>();
		// A second pass over the same list builds one padded name per pair, duplicates included.
		iter = beat.iterator();
		while (iter.hasNext()) {
			NameValuePair valuse = (NameValuePair) iter.next();
			String key = valuse.getName();
			while (key.length() < 5) {
				key = key + "`";
			}
			params_name.add(key);
		}
		Collections.sort(params_name, new Comparator<String>() {
			public int compare(String b1, String b2) {
				return MD5.encode(b1).compareTo(MD5.encode(b2));
			}
		});

		StringBuffer result = new StringBuffer();
		Iterator iterator2 = params_name.iterator();
		while (iterator2.hasNext()) {
			String key = (String) iterator2.next();
			key = key.replaceAll("`", "");
			if (result.toString().equals("")) {
				result.append(key).append("=").append(beatObject.get(key));
			} else {
				result.append("&").append(key).append("=").append(beatObject.get(key));
			}
		}
		result.append(encrypt_keyword);
		sig = MD5.encode(result.toString());
		return sig;
	}

	/**
	 * Hashes the UTF-8 bytes and writes two hex characters per digest byte, high nibble first,
	 * giving 32 characters. On any exception it prints the stack trace and returns null.
	 */
	public static String encode(String source) {
		String result = null;
		try {
			MessageDigest digester = MessageDigest.getInstance("MD5");
			byte[] sbs = source.getBytes("UTF8");
			digester.update(sbs);
			byte[] rbs = digester.digest();
			final int length = rbs.length;
			final char[] result_chars = new char[length * 2];
			int pos = 0;
			for (int i = 0; i < length; i++) {
				final byte b = rbs[i];
				// The byte is sign-extended to int before the shift, so the mask is what keeps
				// only the high nibble. Example: 0xAB (-85) gives 0xa and then 0xb, so "ab".
				result_chars[pos++] = hexs[(b >>> 4) & 0xf];
				result_chars[pos++] = hexs[b & 0xf];
			}
			result = new String(result_chars);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uses getBytes() with the platform default charset, so for non-ASCII input the result can
	 * differ from encode. For ASCII input both return the same text.
	 */
	public static String encodeMd5(String source) {
		String md5Code = null;
		byte[] btInput = source.getBytes();
		try {
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);

			byte[] md = mdInst.digest();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < md.length; i++) {
				int val = ((int) md[i]) & 0xff;
				// Integer.toHexString drops leading zeros, so values under 16 get a "0" prefix:
				// 0x05 becomes "05" rather than "5".
				if (val < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(val));

			}
			md5Code = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5Code;
	}
}
