/*
 * Static getters and setters for boolean, String and int values, all kept in one private
 * SharedPreferences file named muyingshuo, so every caller of these helpers shares a single key
 * space. Each call looks the file up again rather than caching it. Getters return the caller's
 * default when a key is absent. Setters write one key and commit synchronously, so the value is on
 * disk when the method returns.
 */
package com.vellania.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferUtil {
	
	public static boolean getBoolean(Context context, String key, boolean def){
		SharedPreferences config = context.getSharedPreferences("muyingshuo", Activity.MODE_PRIVATE);
		return config.getBoolean(key, def);
	}
	
	public static String getStr(Context context, String key, String def){
		SharedPreferences config = context.getSharedPreferences("muyingshuo", Activity.MODE_PRIVATE);
		// Reading a key that was stored under another type throws ClassCastException.
		return config.getString(key, def);
	}
	
	public static int getInt(Context context, String key, int def){
		SharedPreferences config = context.getSharedPreferences("muyingshuo", Activity.MODE_PRIVATE);
		return config.getInt(key, def);
	}
	
	public static void putBoolean(Context context, String k, boolean v){
		SharedPreferences config = context.getSharedPreferences("muyingshuo", Activity.MODE_PRIVATE);
		Editor editor = config.edit();
		editor.putBoolean(k, v);
		editor.commit();
	}
	
	public static void putString(Context context, String k, String v){
		SharedPreferences config = context.getSharedPreferences("muyingshuo", Activity.MODE_PRIVATE);
		Editor editor = config.edit();
		editor.putString(k, v);
		editor.commit();
	}
	
	public static void putInt(Context context, String k, int v){
		SharedPreferences config = context.getSharedPreferences("muyingshuo", Activity.MODE_PRIVATE);
		Editor editor = config.edit();
		editor.putInt(k, v);
		editor.commit();
	}
}
