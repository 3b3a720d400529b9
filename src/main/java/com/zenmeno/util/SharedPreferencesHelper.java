/*
 * Wraps one private preferences file, chosen by name at construction, for writing and reading
 * string values by key.
 */
package com.zenmeno.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Context mContext;

	public SharedPreferencesHelper(Context context, String spName) {
		mContext = context;
		sp = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
		editor = sp.edit(); //获取编辑器

	}

	/**
	 * 存放数据(putValue)
	 * @param key
	 * @param value
	 * void
	 */
	public void putValue(String key, String value) {
		// A new editor is taken for each write, replacing the one made in the constructor.
		editor = sp.edit();
		editor.putString(key, value);
		// commit completes synchronously.
		editor.commit();
	}

	/** 
	 * 取出数据(getValue)
	 * @param key
	 * @return
	 * String
	 */
	public String getValue(String key) {
		return sp.getString(key, "");
	}
}
