/*
 * Turns request parameters into Apache name-value pairs. One method drops pairs whose value is
 * null. The other builds a pair array from a map and always places a random "r" pair first.
 */
package com.ralsario.jingjiren.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtils {

	public static List<NameValuePair> stripNulls(NameValuePair... nameValuePairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < nameValuePairs.length; i++) {
			NameValuePair param = nameValuePairs[i];
			if (param.getValue() != null) {
				params.add(param);
			}
		}
		return params;
	}
	
		/**
		 * Sizes the array for every map entry plus the "r" slot, fills it only with entries whose
		 * value is non-null and non-empty as text, then trims it. Example: {a:"1", b:null, c:""}
		 * allocates 4 slots, keeps r and a, and returns 2 pairs.
		 */
		public static BasicNameValuePair[] getNameValuePair(Map<Object, Object> paramMap) {
			int paramsize = 0;
			if (paramMap != null) {
				paramsize = paramMap.size();
			}
			BasicNameValuePair[] nameValuePairs = new BasicNameValuePair[paramsize + 1];
			nameValuePairs[0] = new BasicNameValuePair("r", String.valueOf(Math.random()));
			int i = 0;
			if (null != paramMap) {
				Set<Map.Entry<Object, Object>> set = paramMap.entrySet();
				for (Iterator<Map.Entry<Object, Object>> it = set.iterator(); it.hasNext();) {
					Map.Entry<Object, Object> entry = it.next();
					if (entry.getValue() != null && !TextUtils.isEmpty("" + entry.getValue())) {
						nameValuePairs[i + 1] = new BasicNameValuePair(entry.getKey().toString(),
								entry.getValue().toString());
						i++;
					}
				}
			}
			// i counts only the kept entries, so i + 1 includes slot 0 and cuts off the unused
			// trailing null slots.
			return Arrays.copyOf(nameValuePairs, i + 1);
		}
}
