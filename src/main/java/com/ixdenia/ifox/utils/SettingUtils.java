/*
 * Wraps one named SharedPreferences and the single editor made for it at construction. Each put
 * and remove is applied right away. commitOperate then writes synchronously and reports whether
 * that write succeeded.
 */
package com.ixdenia.ifox.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by name. Every put and remove is applied at once; commitOperate writes to disk.
 */
public class SettingUtils {
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEditor;

	public SettingUtils(Context context, String name, int mode) {
		mPreferences = context.getSharedPreferences(name, mode);
		// Every put and remove on this instance goes through this one editor.
		mEditor = mPreferences.edit();
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public int getInteger(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void putString(String key, String value) {
		// apply updates memory at once and writes to disk in the background. A caller that needs
		// the value on disk before going on calls commitOperate, as getUUID does.
		mEditor.putString(key, value).apply();
	}

	public void putLong(String key, long value) {
		mEditor.putLong(key, value).apply();
	}

	public void putInteger(String key, int value) {
		mEditor.putInt(key, value).apply();
	}

	public void remove(String key) {
		mEditor.remove(key).apply();
	}

	public void removeAll() {
		// Clears every key in this named file, not only the keys written through this instance.
		mEditor.clear().apply();
	}

	public boolean commitOperate() {
		// Returns the result of the synchronous write: true on success and false when the write
		// fails.
		return mEditor.commit();
	}
}
