/*
 * Reads and writes single typed values in SharedPreferences. The given name serves as both the
 * private preferences file and the key inside it, so each value lives in its own file. Writes use
 * commit and swallow any exception. Reads return false, "", 0 or an empty list when nothing is
 * stored, and all except getArrayList also do so on an exception. A list is stored as a count plus
 * one string entry per index.
 */
package com.ralsario.jingjiren.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CopyOnWriteArrayList;

public class PreferenceUtil {
	public static boolean getBoolean(Context mcontext,String colum){
		boolean result=false;
		try {
			result=mcontext.getSharedPreferences(colum, Context.MODE_PRIVATE).getBoolean(colum, false);
		} catch (Exception e) {
		}
		return result;
	}
	
	public static void WriteBoolean(Context mcontext,String colum,boolean value) {
		try {
			SharedPreferences pre = mcontext.getSharedPreferences(colum, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.putBoolean(colum, value);
			editor.commit();
		} catch (Exception e) {

		}
	}
	
	/**
	 * A stored empty string and a missing key both come back as "".
	 */
	public static String getString(Context mcontext,String colum){
		String result="";
		try {
			result=mcontext.getSharedPreferences(colum, Context.MODE_PRIVATE).getString(colum, "");
		} catch (Exception e) {
		}
		return result;
	}
	
	public static void WriteString(Context mcontext,String colum,String value) {
		try {
			SharedPreferences pre = mcontext.getSharedPreferences(colum, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.putString(colum, value);
			editor.commit();
		} catch (Exception e) {

		}
	}
	
	
	
	
	public static void WriteLong(Context mcontext,String colum, Long value) {
		try {
			SharedPreferences pre = mcontext.getSharedPreferences(colum, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.putLong(colum, value);

			editor.commit();
		} catch (Exception e) {

		}
	}
	
	/**
	 * Returns a boxed Long. The fallback of 0 covers both a missing key and any exception.
	 */
	public static Long getLong(Context mcontext,String colum){
		Long l;
		try {
		 l = mcontext.getSharedPreferences(colum, Context.MODE_PRIVATE).getLong(colum,
				0);
		}catch (Exception e) {
			l=(long) 0;
		}
		return l;
	}
	
	public static void WriteInt(Context mcontext,String colum, int value) {
		try {
			SharedPreferences pre = mcontext.getSharedPreferences(colum, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			editor.putInt(colum, value);

			editor.commit();
		} catch (Exception e) {

		}
	}
	
	public static int getInt(Context mcontext,String colum){
		int result=0;
		try {
			result=mcontext.getSharedPreferences(colum, Context.MODE_PRIVATE).getInt(colum, 0);
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Unlike the other getters, this has no try block. For the name "tags" it reads "tags_size"
	 * from the file "tags", then "tags0", "tags1" and so on. An index with no stored string comes
	 * back as null in the list.
	 */
	public static CopyOnWriteArrayList<String> getArrayList(Context mcontext,String colum){
		SharedPreferences pre = mcontext.getSharedPreferences(colum, Context.MODE_PRIVATE);
		CopyOnWriteArrayList<String> sKey = new CopyOnWriteArrayList<String>();
		sKey.clear();
		int size = pre.getInt(colum+"_size", 0);
		for (int i = 0; i < size; i++) {
			sKey.add(pre.getString(colum+i, null));
		}
		return sKey;
	}
	
	/**
	 * Example: ["a","b"] under "tags" writes tags_size=2, tags0="a" and tags1="b". Entries beyond
	 * a shorter new list stay in the file, but reads stop at the stored size, so they are ignored.
	 */
	public static void setArrayList(Context mcontext,String colum, CopyOnWriteArrayList<String> list ) {
		try {
			SharedPreferences pre = mcontext.getSharedPreferences(colum, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();

			editor.putInt(colum + "_size", list.size());
			for (int i = 0; i < list.size(); i++) {
				editor.remove(colum + i);
				editor.putString(colum + i, list.get(i));
			}
			editor.commit();
		} catch (Exception e) {

		}
	}
	
}
